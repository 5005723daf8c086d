/*
 * An image view whose height follows its width at a ratio fixed at construction; onMeasure takes
 * the width from the parent's spec and derives the height from it.
 */
package com.food.house.business.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * 按固定宽高比显示的 ImageView：高度 = 宽度 * heightRatio / widthRatio
 */
public class MyImageView extends AppCompatImageView {
    private int heightRatio;
    private int widthRatio;

    public MyImageView(Context context, int heightRatio, int widthRatio) {
        super(context);
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates, e.g. width 1080 with heightRatio 9 and widthRatio 16 gives
        // 1080*9/16 = 607; the height spec is ignored, and a widthRatio of 0 throws
        // ArithmeticException.
        setMeasuredDimension(width, width * heightRatio / widthRatio);
    }
}
