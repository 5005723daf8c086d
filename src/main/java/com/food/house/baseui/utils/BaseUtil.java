/*
 * Static helpers for runtime permission checks and requests, for per-activity stopped flags kept
 * in a weak map, and for finding the Activity behind a wrapped Context.
 */
package com.food.house.baseui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Map;
import java.util.WeakHashMap;

public class BaseUtil {

    /**
     * 页面是否已停止（onStop），弱引用不影响Activity回收
     */
    private static final Map<Activity, Boolean> STOP_MAP = new WeakHashMap<>();

    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermissionGranted(Context context, String[] permissions) {
        // An empty array returns true, and the first permission that is not granted ends the loop
        // with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果回调到activity的onRequestPermissionsResult
     */
    public static void executePermissionsRequest(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void setStop(Activity activity, boolean isStop) {
        // Overwrites any earlier flag stored for the same activity.
        STOP_MAP.put(activity, isStop);
    }

    public static boolean isStop(Activity activity) {
        Boolean isStop = STOP_MAP.get(activity);
        // An activity that was never recorded counts as not stopped.
        return isStop != null && isStop;
    }

    /**
     * 从被包装的Context中找到Activity，找不到时返回原Context
     */
    public static Context getViewContext(Context context) {
        Context current = context;
        // Example: a ContextThemeWrapper around an Activity returns the Activity, while the chain
        // of an application context ends at a base that is not a ContextWrapper, so the original
        // context is returned; a null context also skips the loop and is returned as is.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return context;
    }
}
