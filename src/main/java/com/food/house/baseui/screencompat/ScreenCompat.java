/*
 * Rescales an activity's display density so the screen width measures 375 dp, for activities that
 * implement ScreenCompatCallBack and return true. From API 17 it applies an override configuration
 * with a computed densityDpi. Below that it rewrites the activity's DisplayMetrics in place,
 * keeping the first-seen density to restore for activities that opt out. The below-17 path also
 * registers a lifecycle callback, once, that reapplies the setting when the app comes back to the
 * foreground.
 */
package com.food.house.baseui.screencompat;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.food.house.baseui.FastContextProvider;

public class ScreenCompat {
    private static final float ASSUMED_SCREEN_WIDTH_DP = 375f;
    /**
     * -1 marks a value not yet captured; the first call below API 17 stores the device values
     * here.
     */
    private static float originalDensity = -1f;
    private static float originalScaledDensity = -1f;
    private static boolean isInitLifeCycle;

    public interface ScreenCompatCallBack {
        boolean isScreenCompat();
    }

    /**
     * On api 17 above use this
     *
     * @param activity activity
     */
    public static void setScreenCompat(FragmentActivity activity) {
        if (!(activity instanceof ScreenCompatCallBack)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((ScreenCompatCallBack) activity).isScreenCompat()) {
                // Example: a screen 1080 px wide gives 1080 / 375 = 2.88, times 160 is 460.8,
                // which rounds to a densityDpi of 461.
                float targetDensity = (activity.getBaseContext().getResources()
                        .getDisplayMetrics().widthPixels / ASSUMED_SCREEN_WIDTH_DP) * 160f;
                Configuration configuration = new Configuration();
                configuration.densityDpi = Math.round(targetDensity);
                // Android throws IllegalStateException if this runs after the activity's resources
                // have been read, so it has to be called early, such as from attachBaseContext.
                activity.applyOverrideConfiguration(configuration);
            }
        } else {
            setScreenCompatUnderApi17(activity);
        }
    }

    /**
     * On api 17 below use this
     *
     * @param activity activity
     */
    private static void setScreenCompatUnderApi17(FragmentActivity activity) {

        if (!(activity instanceof ScreenCompatCallBack)) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Captured once, so later calls never overwrite the originals with values already rescaled
        // here.
        if (originalDensity == -1f || originalScaledDensity == -1f) {
            originalScaledDensity = metrics.scaledDensity;
            originalDensity = metrics.density;
        }
        if (((ScreenCompatCallBack) activity).isScreenCompat()) {
            float targetDensity = metrics.widthPixels / ASSUMED_SCREEN_WIDTH_DP;
            metrics.density = targetDensity;
            // Keeps the user's font scale: with an original density of 3 and scaledDensity of 3.3,
            // a target of 2.88 gives a scaledDensity of 3.168.
            metrics.scaledDensity = targetDensity * (originalScaledDensity / originalDensity);
            metrics.densityDpi = Math.round(targetDensity * 160f);
            initLifeCyclecallback();
        } else {
            // Puts back the captured device values, since an earlier opted-in activity may have
            // rewritten these metrics.
            metrics.density = originalDensity;
            metrics.scaledDensity = originalScaledDensity;
            metrics.densityDpi = Math.round(originalDensity * 160f);
        }
    }

    private static void initLifeCyclecallback() {
        if (!isInitLifeCycle) {
            if (FastContextProvider.context instanceof Application) {
                ((Application) FastContextProvider.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Count of started activities not yet stopped; it falls to zero when the app
                    // goes to the background.
                    private int switchCount;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Only the first start after the count reaches zero reapplies the scaling,
                        // as when the app returns from the background.
                        if (switchCount <= 0) {
                            switchCount = 0;
                            if (activity instanceof FragmentActivity) {
                                setScreenCompatUnderApi17((FragmentActivity) activity);
                            }
                        }
                        switchCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        switchCount--;
                        if (switchCount <= 0) {
                            switchCount = 0;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }

            isInitLifeCycle = true;
        }

    }

}
