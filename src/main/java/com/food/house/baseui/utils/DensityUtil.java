/*
 * Converts dp to whole pixels with the given context's display density, rounding half up: 15dp at
 * density 1.5 gives 22.5 + 0.5, which truncates to 23px.
 */
package com.food.house.baseui.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转px，使用传入context的density（ScreenCompat会修改Activity的density）
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
