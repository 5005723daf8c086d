/*
 * Static holder for one activity reference, stored as a WeakReference so the holder does not keep
 * the activity from being collected.
 */
package com.food.house.baseui.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Constants {

    /**
     * 最后一个onResume的Activity
     */
    private static WeakReference<Activity> sLastActivity;

    /**
     * Replaces the stored reference outright; passing null clears it.
     */
    public static void setLastActivity(WeakReference<Activity> lastActivity) {
        sLastActivity = lastActivity;
    }
}
