/*
 * Tab strip bound to a ViewPager: setViewPager builds one TextView per adapter page and registers
 * this view as the pager's page-change listener. A tab click either moves the pager or, if that
 * tab is already current, reports a reselect. The pager's onPageSelected then restyles every tab
 * through updateTabs and reports the selection. mCurrentTab, written by updateTabs, tells onDraw
 * which child to draw the indicator under. setViewPager must run before setCurrentTab or any tab
 * click, since both use mViewPager.
 */
package com.food.house.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.food.house.baseui.utils.DensityUtil;

/**
 * 与ViewPager联动的标签栏：标题取自PagerAdapter.getPageTitle，选中的标签加粗变色，下方画指示条。
 * 点击标签或滑动ViewPager换页时回调onTabSelect，点击当前标签回调onTabReselect。
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");

    private ViewPager mViewPager;
    private int mCurrentTab;
    private OnTabSelectListener mListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(Color.parseColor("#EC725A"));
    }

    /**
     * 按ViewPager的页面标题生成标签
     */
    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        // Removing first keeps repeated calls with the same pager from registering this view
        // twice, which would restyle and report each page change twice; removing a listener that
        // was never added does nothing.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        // Tabs from an earlier call are dropped so that child index i always matches page i, which
        // updateTabs and onDraw rely on.
        removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        int padding = DensityUtil.dip2px(getContext(), 12);
        // The pager must already have its adapter; its count fixes the tab count, and later
        // adapter changes are not picked up until this is called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking another tab only moves the pager; the listener hears of that change
                    // through onPageSelected, not here.
                    if (mViewPager.getCurrentItem() == position) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Styles the page already shown, since adding the listener does not fire onPageSelected
        // for it.
        updateTabs(vp.getCurrentItem());
    }

    /**
     * Only moves the pager; restyling and the onTabSelect callback come from onPageSelected.
     */
    public void setCurrentTab(int currentTab) {
        mViewPager.setCurrentItem(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * The selected tab becomes 18sp bold in the darker color and all others 16sp plain in the
     * lighter gray; invalidate then redraws so the indicator moves to the new tab.
     */
    private void updateTabs(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, such as before any tabs exist or with
        // an empty adapter, and then nothing is drawn.
        View tab = getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // 指示条：选中标签下方居中，宽16dp高3dp
        int halfWidth = DensityUtil.dip2px(getContext(), 8);
        // If dip2px gives 16 px for 8dp and 6 px for 3dp, a tab spanning 100 to 200 px gets a bar
        // from 134 to 166 px along the bottom 6 px of this view.
        int center = (tab.getLeft() + tab.getRight()) / 2;
        canvas.drawRect(center - halfWidth, getHeight() - DensityUtil.dip2px(getContext(), 3),
                center + halfWidth, getHeight(), mIndicatorPaint);
    }

    /**
     * Scroll offsets are ignored, so the indicator jumps to a tab once its page is selected
     * instead of following the drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 标签选中回调
     */
    public interface OnTabSelectListener {
        /**
         * Called after the tabs are restyled for a newly selected page, whether it came from a tab
         * click, a swipe or setCurrentTab.
         */
        void onTabSelect(int position);

        /**
         * Called when the tab of the current page is clicked; the pager does not move.
         */
        void onTabReselect(int position);
    }
}
