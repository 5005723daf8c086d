/*
 * Forces portrait orientation, except on API 26 for activities whose theme is translucent or
 * floating.
 */
package com.food.house.baseui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * 锁定Activity为竖屏
 */
public class ActivityOrientationUtil {

    /**
     * 须在super.onCreate之前调用。Android 8.0上透明或浮窗样式的Activity请求固定方向会抛出
     * "Only fullscreen opaque activities can request orientation"，这类页面不锁定。
     */
    public static void hookOrientation(Activity activity) {
        // Only the exact O release is skipped; on every other version the orientation is locked.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        // Indexes 0 and 1 follow the order of the attribute array, and an attribute the theme does
        // not set reads as false.
        boolean result = typedArray.getBoolean(0, false) || typedArray.getBoolean(1, false);
        // Recycling returns the TypedArray to the system once both values have been read.
        typedArray.recycle();
        return result;
    }
}
