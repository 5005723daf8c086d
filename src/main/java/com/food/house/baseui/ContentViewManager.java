/*
 * Builds a page inside a CoordinatorLayout: it inflates and adds the page layout, then stacks an
 * EmptyLayout over it to show loading, no-data or error states. When the root already has an
 * AppBarLayout as a direct child, both views get the scrolling behavior so they sit below the bar.
 * setViewStatus maps the public status codes to EmptyLayout types and notifies an optional
 * listener. The setPageStatus overloads set the retry listener, the tip text and the button text
 * around that call.
 */
package com.food.house.baseui;

import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.food.house.baseui.view.EmptyLayout;

/**
 * 把页面布局加载进CoordinatorLayout根布局，并在其上覆盖一个EmptyLayout显示页面状态。
 * 状态码：0 显示内容，1 加载中，2 暂无数据，3 网络异常（次要按钮点击重试）
 */
public class ContentViewManager {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int STATUS_ERROR = 3;

    private final View mContentView;
    private final EmptyLayout mEmptyLayout;
    private OnViewStatusChangeListener mOnViewStatusChangeListener;

    public ContentViewManager(CoordinatorLayout rootView, @LayoutRes int contentLayoutId) {
        // 同步加载，子类在onCreate/onViewCreated中可以直接findViewById
        mContentView = LayoutInflater.from(rootView.getContext()).inflate(contentLayoutId, rootView, false);
        // Inflating with the root as parent, without attaching, makes the params
        // CoordinatorLayout.LayoutParams, which is why this cast holds.
        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) mContentView.getLayoutParams();
        // 根布局里有标题栏时，内容放在标题栏下方
        boolean hasAppBar = false;
        // Only direct children are checked, so an AppBarLayout nested deeper is not found.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof AppBarLayout) {
                hasAppBar = true;
            }
        }
        // A behavior already given in the layout XML is kept; one is added only when none is set.
        if (hasAppBar && contentParams.getBehavior() == null) {
            contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // The content is added before the EmptyLayout, so the EmptyLayout, added later, is drawn
        // over it.
        rootView.addView(mContentView, contentParams);

        mEmptyLayout = new EmptyLayout(rootView.getContext());
        // 状态页显示时拦截点击，不传给下面的内容
        mEmptyLayout.setClickable(true);
        CoordinatorLayout.LayoutParams emptyParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay gets the same behavior as the content so it is placed below the app bar in
        // the same way.
        if (hasAppBar) {
            emptyParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // 没有设置类型的EmptyLayout创建后即为隐藏状态
        rootView.addView(mEmptyLayout, emptyParams);
    }

    public View getContentView() {
        return mContentView;
    }

    public EmptyLayout getEmptyLayout() {
        return mEmptyLayout;
    }

    public void setOnViewStatusChangeListener(OnViewStatusChangeListener onViewStatusChangeListener) {
        mOnViewStatusChangeListener = onViewStatusChangeListener;
    }

    /**
     * 设置页面状态，未知的状态码忽略
     */
    public void setViewStatus(int status) {
        // Example: STATUS_ERROR (3) maps to TYPE_NETWORK_ERROR, while a code such as 4 hits the
        // default and returns before the EmptyLayout or the listener is touched.
        int type;
        switch (status) {
            case STATUS_CONTENT:
                type = EmptyLayout.TYPE_HIDE_LAYOUT;
                break;
            case STATUS_LOADING:
                type = EmptyLayout.TYPE_LOADING;
                break;
            case STATUS_NO_DATA:
                type = EmptyLayout.TYPE_NO_DATA;
                break;
            case STATUS_ERROR:
                type = EmptyLayout.TYPE_NETWORK_ERROR;
                break;
            default:
                return;
        }
        mEmptyLayout.setShowType(type);
        // The listener receives the page status code, not the EmptyLayout type.
        if (mOnViewStatusChangeListener != null) {
            mOnViewStatusChangeListener.onViewStatusChange(status);
        }
    }

    /**
     * @param onClickListener 错误页重试按钮的点击事件
     */
    public void setPageStatus(int status, View.OnClickListener onClickListener) {
        // The listener is set before the status changes, so it is already in place when the error
        // page shows.
        mEmptyLayout.setMinorBtnClickListener(onClickListener);
        setViewStatus(status);
    }

    /**
     * @param tips 状态页的提示文字
     */
    public void setPageStatus(int status, String tips, View.OnClickListener onClickListener) {
        mEmptyLayout.setMinorBtnClickListener(onClickListener);
        setPageStatus(status, tips);
    }

    public void setPageStatus(int status, String tips) {
        // Tips are applied after the type is set, and null or empty tips leave the text as it is.
        // An unknown status still applies the tips, because only setViewStatus returns early.
        setViewStatus(status);
        if (!TextUtils.isEmpty(tips)) {
            mEmptyLayout.setContent(tips);
        }
    }

    public void setPageStatus(int status, String tips, String btnTips) {
        setPageStatus(status, tips);
        // Button text follows the same rule: only non-empty text is applied.
        if (!TextUtils.isEmpty(btnTips)) {
            mEmptyLayout.setMinorBtnText(btnTips);
        }
    }

    public interface OnViewStatusChangeListener {
        void onViewStatusChange(int status);
    }
}
