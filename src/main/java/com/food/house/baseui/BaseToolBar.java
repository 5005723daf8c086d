/*
 * Toolbar subclass that adds its own child views: a centered single-line title created on demand,
 * one replaceable view pinned to the end and one pinned to the start. The text and icon versions
 * of the side views come from two private factories that use the same 15dp horizontal padding.
 * Adding a left view first hides the navigation icon and saves it in mNavigationIcon, so
 * showLeftIconView can put it back. The title, right and left fields each hold the one view of
 * that kind currently added, so a later call can remove it before adding a new one.
 */
package com.food.house.baseui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.utils.DensityUtil;

/**
 * 标题栏：居中标题，右侧（及可选左侧）自定义View。返回箭头由ActionBar的导航图标提供。
 */
public class BaseToolBar extends Toolbar {

    /**
     * Null until inflateDefaultTitle runs, so getTitleView returns null before that call.
     */
    private TextView mTitleView;
    /**
     * The right view currently added, kept so the next setRightView can detach it before adding
     * the replacement.
     */
    private View mRightView;
    /**
     * Same role as mRightView for the start side; only the private setLeftView writes it.
     */
    private View mLeftView;
    /**
     * 隐藏时保存的导航图标，showLeftIconView时恢复
     */
    private Drawable mNavigationIcon;

    public BaseToolBar(Context context) {
        super(context);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建居中的标题View，只创建一次
     */
    public void inflateDefaultTitle() {
        // This guard means repeated calls still add only one title view.
        if (mTitleView != null) {
            return;
        }
        mTitleView = new TextView(getContext());
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.baseui_title_text));
        // Together with single line and end ellipsize, a title wider than 220dp is cut with a
        // trailing ellipsis.
        mTitleView.setMaxWidth(DensityUtil.dip2px(getContext(), 220));
        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setRightView(View view, OnClickListener onClickListener) {
        // Default placement takes the full toolbar height, aligned to the end and centered
        // vertically.
        setRightView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL), onClickListener);
    }

    /**
     * 替换右侧View，之前的View及其点击事件一并移除
     */
    public void setRightView(View view, LayoutParams layoutParams, OnClickListener onClickListener) {
        // Only one right view exists at a time, so the previous one is removed from the toolbar
        // first.
        if (mRightView != null) {
            removeView(mRightView);
        }
        mRightView = view;
        view.setOnClickListener(onClickListener);
        addView(view, layoutParams);
    }

    public void setRightView(String text, OnClickListener onClickListener) {
        setRightView(createTextView(text), onClickListener);
    }

    public void setRightView(@DrawableRes int imageResId, OnClickListener onClickListener) {
        setRightView(createImageView(imageResId), onClickListener);
    }

    public View getRightView() {
        return mRightView;
    }

    public void setLeftView(String text, OnClickListener onClickListener) {
        setLeftView(createTextView(text), onClickListener);
    }

    public void setLeftView(@DrawableRes int imageResId, OnClickListener onClickListener) {
        setLeftView(createImageView(imageResId), onClickListener);
    }

    /**
     * 自定义左侧View取代返回图标
     */
    private void setLeftView(View view, OnClickListener onClickListener) {
        // The navigation icon is cleared so the custom view takes its place; hideLeftIconView
        // keeps a copy for showLeftIconView.
        hideLeftIconView();
        // As on the right side, an earlier left view is removed so only one exists.
        if (mLeftView != null) {
            removeView(mLeftView);
        }
        mLeftView = view;
        view.setOnClickListener(onClickListener);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hideLeftIconView() {
        // Only a non-null icon is saved, so a second call after hiding keeps the first saved icon
        // instead of overwriting it with null.
        if (getNavigationIcon() != null) {
            mNavigationIcon = getNavigationIcon();
            setNavigationIcon(null);
        }
    }

    public void showLeftIconView() {
        // Restores only when no icon is set now, so an icon set in the meantime is not replaced;
        // the saved copy stays in the field after restoring.
        if (getNavigationIcon() == null && mNavigationIcon != null) {
            setNavigationIcon(mNavigationIcon);
        }
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.baseui_title_text));
        // 15dp is converted with the toolbar context's density; padding is horizontal only, and
        // the height comes from the MATCH_PARENT layout params.
        int padding = DensityUtil.dip2px(getContext(), 15);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private ImageView createImageView(@DrawableRes int imageResId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageResId);
        // CENTER_INSIDE scales the image down only when it is larger than the view, never up.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = DensityUtil.dip2px(getContext(), 15);
        imageView.setPadding(padding, 0, padding, 0);
        return imageView;
    }
}
