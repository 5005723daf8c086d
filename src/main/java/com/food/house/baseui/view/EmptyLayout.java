/*
 * Placeholder view laid over content to show loading, network error, request error or no-data
 * states, or to hide itself. A type from the layout attribute or from setShowType picks which
 * image, progress bar, texts and buttons are shown, and records that type in mEmptyState. Any
 * change to GONE resets the state to TYPE_HIDE_LAYOUT. The two buttons forward clicks to caller
 * listeners only while their enable flags are set, and the setters return this so tweaks can be
 * chained after a type is chosen.
 */
package com.food.house.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.food.house.R;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These values are accepted both by setShowType and by the layout attribute read in init;
     * TYPE_NORMAL and TYPE_HIDE_LAYOUT both end with the view GONE.
     */
    public static final int TYPE_NORMAL = 0x00;  //正常情况 隐藏这个layout
    public static final int TYPE_NETWORK_ERROR = 0x01;//网络异常
    public static final int TYPE_LOADING = 0x02; //正在加载
    public static final int TYPE_NO_DATA = 0x03;  //暂无数据
    public static final int TYPE_HIDE_LAYOUT = 0x04;//隐藏这个view
    public static final int TYPE_NO_DATA_ENABLE_CLICK = 0x05;  //数据为空，点击可刷新
    public static final int TYPE_RESPONSE_ERROR = 0x07;  //接口请求失败
    public ImageView mImageView;       //加载错误时的占位图
    private ProgressBar mPb;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvMinorBtn;
    private TextView mTvMajorBtn;
    private View.OnClickListener mMinorClickListener;
    private View.OnClickListener mMajorClickListener;
    /**
     * Click flags start true; a disabled button still receives the click, but onClick does not
     * forward it.
     */
    private boolean mMinorClickEnable = true;
    private boolean mMajorClickEnable = true;
    /**
     * After construction with no attribute this is TYPE_HIDE_LAYOUT, because the default
     * TYPE_NORMAL hides the view through setVisibility.
     */
    private int mEmptyState;


    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below search inside it.
        View inflate = View.inflate(getContext(), R.layout.food_house_empty_layout, this);
        mImageView = inflate.findViewById(R.id.img_error_layout);
        setBackgroundColor(Color.WHITE);
        mPb = inflate.findViewById(R.id.progress_bar);
        mTvTitle = inflate.findViewById(R.id.tv_error_layout_title);
        mTvContent = inflate.findViewById(R.id.tv_error_layout_content);
        mTvMinorBtn = inflate.findViewById(R.id.tv_minor_btn);
        mTvMajorBtn = inflate.findViewById(R.id.tv_major_btn);
        mTvMajorBtn.setOnClickListener(this);
        mTvMinorBtn.setOnClickListener(this);

        // Index 0 is the first attribute of the EmptyLayout styleable; when it is absent the type
        // defaults to TYPE_NORMAL, so the view starts hidden.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
        int type = typedArray.getInteger(0, TYPE_NORMAL);
        typedArray.recycle();
        // This runs only after every child view is found, since each setter silently skips a view
        // that is still null.
        setShowType(type);

    }

    /**
     * 消失
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    public int getEmptyState() {
        return mEmptyState;
    }

    /**
     * 是否处于LOADING

     */
    public boolean isLoading() {
        // True only while TYPE_LOADING is the last type set; hiding the view changes the state, so
        // this then returns false.
        return mEmptyState == TYPE_LOADING;
    }

    /**
     * 是否加载错误
     */
    public boolean isLoadError() {
        // Only TYPE_NETWORK_ERROR counts here; after TYPE_RESPONSE_ERROR this returns false.
        return mEmptyState == TYPE_NETWORK_ERROR;
    }

    @Override
    public void onClick(View v) {
        // Each button checks its own enable flag and listener, and a null listener makes the click
        // do nothing.
        if (v == mTvMajorBtn && mMajorClickEnable) {
            if (mMajorClickListener != null) {
                mMajorClickListener.onClick(v);
            }
        }
        if (v == mTvMinorBtn && mMinorClickEnable) {
            if (mMinorClickListener != null) {
                mMinorClickListener.onClick(v);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every path to GONE, including dismiss and setShowType, marks the state hidden so
        // isLoading and isLoadError turn false; VISIBLE and INVISIBLE leave the state as it was.
        if (visibility==GONE){
            mEmptyState=TYPE_HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }

    /**
     * 设置图片
     *
     * @param resourceId 图片id
     *
     */
    public EmptyLayout setEmptyImg(@DrawableRes int resourceId) {
        // Setting an image also makes the image view visible, undoing an earlier
        // setEmptyImgVisible(false).
        if (mImageView != null) {
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageResource(resourceId);
        }
        return this;
    }

    /**
     * 设置图片是否可见
     *

     */
    public EmptyLayout setEmptyImgVisible(boolean isVisible) {
        if (mImageView != null) {
            mImageView.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }



    /**
     * 设置标题颜色
     *
     * @param textColor 标题颜色
     *
     */
    public EmptyLayout setTitleTextColor(@ColorRes int textColor) {
        if (mTvTitle != null) {
            // The argument is a color resource id, resolved to a color value through
            // ContextCompat, not a raw ARGB value.
            mTvTitle.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
        return this;
    }

    /**
     * 设置内容颜色
     *
     * @param textColor 内容颜色

     */
    public EmptyLayout setContentTextColor(@ColorRes int textColor) {
        if (mTvContent != null) {
            mTvContent.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
        return this;
    }


    /**
     * 设置标题文字
     *
     * @param title 标题
     *
     */
    public EmptyLayout setTitle(String title) {
        // Setting text also makes the title visible, so a title hidden by a type such as
        // TYPE_NO_DATA shows again.
        if (mTvTitle != null) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * 设置标题文字
     *
     * @param titleResId 标题资源id
     *
     */
    public EmptyLayout setTitle(@StringRes int titleResId) {
        if (mTvTitle != null) {
            mTvTitle.setText(titleResId);
            mTvTitle.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * 设置标题是否可见
     *

     */
    public EmptyLayout setTitleVisible(boolean isVisible) {
        if (mTvTitle != null) {
            mTvTitle.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置内容文字
     *
     * @param content 内容
     *
     */
    public EmptyLayout setContent(String content) {
        // Setting text also makes the content visible, undoing setContentVisible(false) from a
        // type such as TYPE_LOADING.
        if (mTvContent != null) {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(content);
        }
        return this;
    }

    /**
     * 设置内容文字
     *
     * @param contentResId 内容资源id
     *
     */
    public EmptyLayout setContent(@StringRes int contentResId) {
        if (mTvContent != null) {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(contentResId);
        }
        return this;
    }

    /**
     * 设置内容最大行数
     *
     * @param maxLines 内容最大行数
     *
     */
    public EmptyLayout setContentMaxLines(int maxLines) {
        // Zero or negative counts are ignored, leaving the previous line limit in place.
        if (mTvContent != null && maxLines > 0) {
            mTvContent.setMaxLines(maxLines);
        }
        return this;
    }

    /**
     * 设置内容是否可见
     *

     */
    public EmptyLayout setContentVisible(boolean isVisible) {
        if (mTvContent != null) {
            mTvContent.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置次要按钮文字
     *
     * @param text 次要按钮文字
     *
     */
    public EmptyLayout setMinorBtnText(String text) {
        // Setting text makes the minor button visible again; whether a tap does anything still
        // depends on mMinorClickEnable and a listener.
        if (mTvMinorBtn != null) {
            mTvMinorBtn.setVisibility(VISIBLE);
            mTvMinorBtn.setText(text);
        }
        return this;
    }

    /**
     * 设置次要按钮文字
     *
     * @param textResId 次要按钮资源id
     *
     */
    public EmptyLayout setMinorBtnText(@StringRes int textResId) {
        if (mTvMinorBtn != null) {
            mTvMinorBtn.setVisibility(VISIBLE);
            mTvMinorBtn.setText(textResId);
        }
        return this;
    }

    /**
     * 设置次要按钮是否可见
     *

     */
    public EmptyLayout setMinorBtnVisible(boolean isVisible) {
        if (mTvMinorBtn != null) {
            mTvMinorBtn.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置次要按钮点击事件
     *
     * @param clickListener 次要按钮点击事件
     *
     */
    public EmptyLayout setMinorBtnClickListener(View.OnClickListener clickListener) {
        // Read only in onClick; passing null turns the button's taps into no-ops without hiding
        // it.
        mMinorClickListener = clickListener;
        return this;
    }

    /**
     * 设置次要按钮是否可点击
     *
     * @param clickEnable 次要按钮是否可点击

     */
    public EmptyLayout setMinorBtnClickEnable(boolean clickEnable) {
        mMinorClickEnable = clickEnable;
        return this;
    }

    /**
     * 设置主要按钮文字
     *
     * @param text 主要按钮文字
     *
     */
    public EmptyLayout setMajorBtnText(String text) {
        // Like the minor button, giving text makes the major button visible; no type in
        // setShowType shows it, so only callers do.
        if (mTvMajorBtn != null) {
            mTvMajorBtn.setVisibility(VISIBLE);
            mTvMajorBtn.setText(text);
        }
        return this;
    }

    /**
     * 设置主要按钮文字
     *
     * @param textResId 主要按钮文字资源id
     *
     */
    public EmptyLayout setMajorBtnText(@StringRes int textResId) {
        if (mTvMajorBtn != null) {
            mTvMajorBtn.setVisibility(VISIBLE);
            mTvMajorBtn.setText(textResId);
        }
        return this;
    }

    /**
     * 设置主要按钮是否可见
     *

     */
    public EmptyLayout setMajorBtnVisible(boolean isVisible) {
        if (mTvMajorBtn != null) {
            mTvMajorBtn.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置主要按钮点击事件
     *
     * @param clickListener 主要按钮点击事件
     *
     */
    public EmptyLayout setMajorBtnClickListener(View.OnClickListener clickListener) {
        mMajorClickListener = clickListener;
        return this;
    }

    /**
     * 设置主要按钮是否可点击
     *
     * @param clickEnable 主要按钮是否可点击

     */
    public EmptyLayout setMajorBtnClickEnable(boolean clickEnable) {
        mMajorClickEnable = clickEnable;
        return this;
    }

    /**
     * 设置加载框是否可见
     *

     */
    public EmptyLayout setProgressBarVisible(boolean isVisible) {
        if (mPb != null) {
            mPb.setVisibility(isVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置显示类型
     *
     * @param type 显示类型
     */
    public void setShowType(int type) {
        // The view is made visible first so every shown type appears even after being GONE; the
        // hiding types then set it back to GONE.
        setVisibility(VISIBLE);
        switch (type) {
            // Both this case and TYPE_HIDE_LAYOUT leave mEmptyState at TYPE_HIDE_LAYOUT through
            // setVisibility, so getEmptyState returns that and not TYPE_NORMAL.
            case TYPE_NORMAL:
                setVisibility(GONE);
                break;
            case TYPE_NETWORK_ERROR:
                // Network error shows the image, title, content and the reload text on the minor
                // button, which is enabled; a tap only reloads if setMinorBtnClickListener was
                // called.
                mEmptyState = TYPE_NETWORK_ERROR;
                setTitle(R.string.empty_network_error_title);
                setContent(R.string.empty_network_error_content);
                setProgressBarVisible(false);
                setEmptyImgVisible(true);
                setMinorBtnText(R.string.empty_reload);
                setMinorBtnClickEnable(true);
                setMajorBtnVisible(false);
                break;
            // Loading shows just the progress bar and title; the image, content and both buttons
            // are hidden.
            case TYPE_LOADING:
                mEmptyState = TYPE_LOADING;
                setProgressBarVisible(true);
                setEmptyImgVisible(false);
                setTitle(R.string.empty_loading);
                setContentVisible(false);
                setMinorBtnVisible(false);
                setMajorBtnVisible(false);
                break;
            // The title is hidden and setContent makes the no-data text visible under the image,
            // with both buttons hidden.
            case TYPE_NO_DATA:
                mEmptyState = TYPE_NO_DATA;
                setProgressBarVisible(false);
                setEmptyImgVisible(true);
                setTitleVisible(false);
                setContent(R.string.empty_no_data);
                setMinorBtnVisible(false);
                setMajorBtnVisible(false);
                break;
            case TYPE_HIDE_LAYOUT:
                setVisibility(GONE);
                break;
            // Same as TYPE_NO_DATA plus the minor reload button, shown and enabled, for callers
            // that refresh on a tap.
            case TYPE_NO_DATA_ENABLE_CLICK:
                mEmptyState = TYPE_NO_DATA_ENABLE_CLICK;
                setProgressBarVisible(false);
                setEmptyImgVisible(true);
                setTitleVisible(false);
                setContent(R.string.empty_no_data);
                setMinorBtnVisible(true);
                setMinorBtnText(R.string.empty_reload);
                setMinorBtnClickEnable(true);
                setMajorBtnVisible(false);
                break;
            // Request error uses its own title and content resources, shows the image and the
            // enabled minor button, and hides the progress bar and major button.
            case TYPE_RESPONSE_ERROR:
                mEmptyState = TYPE_RESPONSE_ERROR;
                setEmptyImgVisible(true);
                setProgressBarVisible(false);
                setTitle(R.string.empty_response_error_title);
                setContent(R.string.empty_response_error_content);
                setMinorBtnVisible(true);
                setMinorBtnClickEnable(true);
                setMajorBtnVisible(false);
                break;
            // Any other value leaves the view visible with the widgets and the state set by the
            // previous type.
            default:
                break;
        }
    }
}
