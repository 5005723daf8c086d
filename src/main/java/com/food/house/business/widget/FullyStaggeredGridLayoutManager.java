/*
 * Measures a StaggeredGridLayoutManager to fit its content when the RecyclerView is not given an
 * exact size in both directions. onMeasure measures items one by one through measureChild. When
 * hasChildSize is set, or for positions past the state's count, it instead reuses the shared
 * childDimensions scratch array. For vertical grids, each item's height is added to the currently
 * shortest of spanCount columns, and the tallest column sets the height. Padding is then added and
 * the result is capped by any AT_MOST limit. setOrientation, setChildSize and clearChildSize
 * adjust the scratch sizes and the fixed-size flag between passes.
 */
package com.food.house.business.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 在非固定尺寸时根据子 view 计算自身宽高的 StaggeredGridLayoutManager
 */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Copied from the constructor argument or read from the superclass, and used to size the
     * column-sum array in onMeasure.
     */
    private int spanCount = 0;
    private static final int DEFAULT_CHILD_SIZE = 100;
    /**
     * Per-item size along the vertical scroll axis, reallocated on every non-exact measure pass.
     * Only the vertical branch writes it, so in horizontal mode it stays all zero.
     */
    private int[] childColumnDimensions;
    private static final int CHILD_WIDTH = 0;
    private static final int CHILD_HEIGHT = 1;
    /**
     * Holds the width and height of the last measured child. Items that are not measured reuse
     * whatever value is left here.
     */
    private final int[] childDimensions = new int[2];
    private int childSize = DEFAULT_CHILD_SIZE;
    /**
     * When true, onMeasure skips measuring children and treats each item as childDimensions.
     */
    private boolean hasChildSize;
    private final Rect tmpRect = new Rect();
    /**
     * The reflected field is looked up once and shared by every instance. After one failed lookup
     * or write, canMakeInsetsDirty stays false for the rest of the process.
     */
    private static Field insetsDirtyField = null;
    private static boolean canMakeInsetsDirty = true;

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }

    public FullyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.spanCount = getSpanCount();
    }

    /**
     * Size 0 with UNSPECIFIED lets a child take its natural size along that axis.
     */
    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean hasWidthSpecLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSpecLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = makeUnspecifiedSpec();
        // With both sides EXACTLY there is nothing to compute, so the superclass measures
        // normally.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            boolean vertical = getOrientation() == VERTICAL;
            // This seeds childDimensions only while both entries are 0, which is before the first
            // measure or after an orientation change.
            this.initChildDimensions(widthSize, heightSize, vertical);
            // The recycler's scrap and cached views are emptied before item views are fetched for
            // measuring.
            recycler.clear();
            int stateItemCount = state.getItemCount();
            int adapterItemCount = getItemCount();
            this.childColumnDimensions = new int[adapterItemCount];

            int measuredWidth = 0, measuredHeight = 0;
            for (int i = 0; i < adapterItemCount; i++) {
                if (vertical) {
                    if (!this.hasChildSize) {
                        if (i < stateItemCount) {
                            // Width is bound by the available width and height is unspecified, so
                            // each item reports its natural height.
                            measureChild(recycler, i, widthSize, unspecified, this.childDimensions);
                        } else {
                            // Positions beyond the state's item count are not measured, so they
                            // reuse the previous item's dimensions.
                            logMeasureWarning(i);
                        }
                    }
                    // When no measurement ran, this repeats the previous item's height, or
                    // childSize on a fresh pass.
                    childColumnDimensions[i] = childDimensions[CHILD_HEIGHT];
                    if (i == 0) {
                        // The grid's width comes from the first item alone, which already spans
                        // the available width.
                        measuredWidth = childDimensions[CHILD_WIDTH];
                    }
                    if (hasHeightSpecLimit
                            && measuredHeight >= heightSize) {
                        break;
                    }
                } else {
                    if (!this.hasChildSize) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, unspecified, heightSize, this.childDimensions);
                        } else {
                            logMeasureWarning(i);
                        }
                    }
                    measuredWidth += childDimensions[CHILD_WIDTH];
                    if (i == 0) {
                        measuredHeight = childDimensions[CHILD_HEIGHT];
                    }
                    if (hasWidthSpecLimit
                            && measuredWidth >= widthSize) {
                        break;
                    }
                }
            }

            // 按列累加尺寸，每个子项加到当前最短的一列
            int[] columnWidth = new int[spanCount];

            // Example with spanCount 2 and heights 100, 50, 80: columns start at 100 and 50, then
            // 80 joins the shorter column, giving 100 and 130. The strict comparison sends ties to
            // the lowest column index.
            for (int i = 0; i < adapterItemCount; i++) {
                int colNum = i % spanCount;
                if (i < spanCount) {
                    columnWidth[colNum] += childColumnDimensions[i];
                } else {
                    if (colNum < spanCount) {
                        int minWidth = columnWidth[0];
                        int colName = 0;
                        for (int j = 0; j < spanCount; j++) {
                            if (minWidth > columnWidth[j]) {
                                minWidth = columnWidth[j];
                                colName = j;
                            }
                        }
                        columnWidth[colName] += childColumnDimensions[i];
                    }
                }

            }


            // A descending bubble sort leaves the tallest column in columnWidth[0].
            for (int i = 0; i < spanCount; i++) {
                for (int j = 0; j < spanCount - i - 1; j++) {
                    if (columnWidth[j] < columnWidth[j + 1]) {
                        //交换
                        int temp = columnWidth[j];
                        columnWidth[j] = columnWidth[j + 1];
                        columnWidth[j + 1] = temp;
                    }
                }
            }

            int maxColumnWidth = columnWidth[0];

            if (!exactWidth) {
                // In this branch the width mode is AT_MOST or UNSPECIFIED. A measured 1000 plus 40
                // padding under an AT_MOST 1080 yields 1040.
                measuredWidth = measuredWidth + (this.getPaddingLeft() + this.getPaddingRight());
                if (hasWidthSpecLimit) {
                    widthSize = Math.min(measuredWidth, widthSize);
                } else {
                    widthSize = measuredWidth;
                }
            }

            if (!exactHeight) {
                // The height is the tallest column (vertical) or the first child's height times the
                // rows (horizontal) plus vertical padding, capped by the spec limit when one exists.
                measuredHeight = (vertical ? maxColumnWidth : measuredHeight * spanCount) + (this.getPaddingTop() + this.getPaddingBottom());
                if (hasHeightSpecLimit) {
                    heightSize = Math.min(measuredHeight, heightSize);
                } else {
                    heightSize = measuredHeight;
                }
            }

            setMeasuredDimension(widthSize, heightSize);
        }

    }

    /**
     * Vertical grids start each item at the full available width and childSize tall. Horizontal
     * grids start each item at childSize wide and the full available height.
     */
    private void initChildDimensions(int width, int height, boolean vertical) {
        if (this.childDimensions[CHILD_WIDTH] == 0 && this.childDimensions[CHILD_HEIGHT] == 0) {
            if (vertical) {
                this.childDimensions[CHILD_WIDTH] = width;
                this.childDimensions[CHILD_HEIGHT] = this.childSize;
            } else {
                this.childDimensions[CHILD_WIDTH] = this.childSize;
                this.childDimensions[CHILD_HEIGHT] = height;
            }

        }
    }

    private void logMeasureWarning(int child) {

    }

    @Override
    public void setOrientation(int orientation) {
        // childDimensions is null if this runs from the superclass constructor, before field
        // initializers. The reset only happens on a real change, so initChildDimensions reseeds on
        // the next measure.
        if (this.childDimensions != null && this.getOrientation() != orientation) {
            this.childDimensions[CHILD_WIDTH] = 0;
            this.childDimensions[CHILD_HEIGHT] = 0;
        }

        super.setOrientation(orientation);
    }

    /**
     * 在measure 时指定宽高
     */
    public void clearChildSize() {
        // The order matters: setChildSize sets hasChildSize to true, so the flag must be cleared
        // afterwards.
        this.setChildSize(DEFAULT_CHILD_SIZE);
        this.hasChildSize = false;
    }

    /**
     * set child view width or height in pixels based on orientation. eg, if orientation
     * is vertical, the height needs to be set. if not set, it will be set to {@link #DEFAULT_CHILD_SIZE}
     * for vertical orientation, width will always be match parent, but for horizontal orientation, height
     * will be match parent
     *
     * @param childSize the dimension (height/width) depending on orientation
     */
    public void setChildSize(int childSize) {
        this.hasChildSize = true;
        // 已测量过时按方向把固定尺寸写入子项尺寸，覆盖上次测量的结果；未测量时由initChildDimensions写入
        if (this.childDimensions[CHILD_WIDTH] != 0 || this.childDimensions[CHILD_HEIGHT] != 0) {
            this.childDimensions[getOrientation() == VERTICAL ? CHILD_HEIGHT : CHILD_WIDTH] = childSize;
        }
        // Relayout is requested only when the value changes. Repeating the same size still
        // switches on fixed-size mode without a new pass.
        if (this.childSize != childSize) {
            this.childSize = childSize;
            this.requestLayout();
        }

    }

    /**
     * If the position has no view, IndexOutOfBoundsException returns early and dimensions keep
     * their prior values. Otherwise the child is measured with the manager's padding, its own
     * margins and its decoration insets reserved. Its decorated size plus margins is written back,
     * and the view is recycled.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dimensions) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        int hPadding = this.getPaddingLeft() + this.getPaddingRight();
        int vPadding = this.getPaddingTop() + this.getPaddingBottom();
        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;
        // Marking insets dirty before and after makes RecyclerView recompute decoration insets,
        // rather than using cached ones, here and in the next real layout.
        makeInsetsDirty(p);
        // The computed insets are stored on the child's layout params, where the get*Decoration*
        // calls below read them.
        this.calculateItemDecorationsForChild(child, this.tmpRect);
        int hDecoration = this.getRightDecorationWidth(child) + this.getLeftDecorationWidth(child);
        int vDecoration = this.getTopDecorationHeight(child) + this.getBottomDecorationHeight(child);
        // Passing canScroll lets the child size freely along the scrolling axis instead of being
        // clamped to the given size.
        int childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, p.width, this.canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, p.height, this.canScrollVertically());
        child.measure(childWidthSpec, childHeightSpec);
        dimensions[CHILD_WIDTH] = this.getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[CHILD_HEIGHT] = this.getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        makeInsetsDirty(p);
        recycler.recycleView(child);
    }

    /**
     * The private mInsetsDirty field is found by reflection only on first use and made accessible.
     * Either reflective exception switches the attempt off permanently.
     */
    private static void makeInsetsDirty(RecyclerView.LayoutParams lp) {
        if (canMakeInsetsDirty) {
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }

                insetsDirtyField.set(lp, true);
            } catch (NoSuchFieldException e) {
                onMakeInsetsDirtyFailed();
            } catch (IllegalAccessException e) {
                onMakeInsetsDirtyFailed();
            }

        }
    }

    private static void onMakeInsetsDirtyFailed() {
        canMakeInsetsDirty = false;
    }

}
