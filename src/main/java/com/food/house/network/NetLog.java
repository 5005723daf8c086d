/*
 * Writes network errors to the Android log at error level under a single shared tag.
 */
package com.food.house.network;

import android.util.Log;

public class NetLog {

    /**
     * Network TAG
     */
    public static final String TAG = "Network";

    /**
     * 简单的NetworkError进行Log打印
     *
     * @param string
     */
    public static void logE(final String string) {
        Log.e(TAG, string);
    }

    /**
     * 根据异常进行Log打印
     *
     * @param e
     */
    public static void logE(final Throwable e) {
        // getStackTraceString keeps the exception's full stack trace, including causes, in one log
        // entry.
        Log.e(TAG, Log.getStackTraceString(e));
    }

}
