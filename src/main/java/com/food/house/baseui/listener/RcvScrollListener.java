/*
 * Watches a RecyclerView's scrolling to report when the user has scrolled to the end and, for
 * linear lists, whether a floating tab should show. onScrolled records the last scroll delta and
 * the last visible position. onScrollStateChanged reads both when scrolling stops, so it relies on
 * onScrolled having run first. Subclasses supply onBottom. The floating-tab check runs only after
 * setOnTopFloatTabListener and uses the header count given to setRcvHeaderCount.
 */
package com.food.house.baseui.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 支持LinearLayoutManager，GridLayoutManager，StaggeredGridLayoutManager三种布局管理器。
 * GridLayoutManager继承自LinearLayoutManager，
 * 因此需要先判断GridLayoutManager的类型，才好做类型强制转换
 **/
public abstract class RcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {
    private String TAG = getClass().getSimpleName();
    //当前RecyclerView类型
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    //当前滑动状态
    private int currentScrollState = 0;

    //最近一次竖直方向的滑动距离
    private int mDy = 0;

    // 最后一个的位置
    private int[] lastPositions;

    // 最后一个可见的item的位置
    private int lastVisibleItemPosition;

    // 处理标题浮动
    private OnTopFloatTabListener mOnTopFloatTabListener;
    /**
     * 目标view距离顶部的高度
     */
    private int mFloatTabHeight = 0;
    // RcvView 头部条目的个数
    private int mHeaderViewCount = 0;
    //当前是否显示浮动标题
    private boolean isShow = false;

    /**
     * floatTabHeight is compared in pixels with the last header's bottom edge, which is measured
     * within the RecyclerView.
     */
    public void setOnTopFloatTabListener(OnTopFloatTabListener onTopFloatTabListener, int floatTabHeight) {
        this.mFloatTabHeight = floatTabHeight;
        this.mOnTopFloatTabListener = onTopFloatTabListener;
    }

    /**
     * Positions below this count are treated as headers by the floating-tab check.
     */
    public void setRcvHeaderCount(int headerViewCount) {
        this.mHeaderViewCount = headerViewCount;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Saved so onScrollStateChanged can tell the direction of the last movement; a positive dy
        // means the content moved toward its end.
        mDy = dy;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The manager type is resolved on the first onScrolled call and reused afterwards; any
        // other manager type throws.
        if (layoutManagerType == null) {
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (mOnTopFloatTabListener != null) {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // The tab shows once the last header's bottom has scrolled above
                    // mFloatTabHeight, or once any non-header row is first visible; e.g. 2 headers
                    // with header 1 first visible and its bottom at 40 below a height of 100 shows
                    // it. An empty list (position -1) does not show it.
                    if (firstVisibleItemPosition < mHeaderViewCount) {
                        if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition == mHeaderViewCount - 1) {
                            if (layoutManager.findViewByPosition(firstVisibleItemPosition).getBottom() < mFloatTabHeight) {
                                isShow = true;
                            } else {
                                isShow = false;
                            }
                        }else{
                            isShow = false;
                        }
                    } else {
                        isShow = true;
                    }
                    // The listener is called on every linear scroll event, whether or not the
                    // value has changed.
                    mOnTopFloatTabListener.OnTopFloatTab(isShow);
                }
                break;
            case GRID:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once with one slot per span; findLastVisibleItemPositions refills it
                // on each call.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Spans end at different rows, so the largest last-visible position across spans
                // stands for the list's last visible item; spans ending at 17 and 19 give 19.
                lastVisibleItemPosition = findMax(lastPositions);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();//可见的子View的个数
        int totalItemCount = layoutManager.getItemCount();//目前已加载的item总数
        //向上滑动后停止且最后一个条目可见时，触发到底回调
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE &&
                lastVisibleItemPosition >= totalItemCount - 1 && mDy > 0) {
            // Example: with 20 items, a scroll that settles idle with position 19 visible after a
            // last dy of 12 passes 19 >= 19 and fires; a last dy of zero or below does not, and
            // with no child views nothing fires even though -1 >= -1.
            onBottom();
        }
    }

    private int findMax(int[] lastPositions) {
        // Starts from the first span's value and keeps the largest value seen.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }
}
