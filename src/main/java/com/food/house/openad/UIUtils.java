/*
 * Converts the display's pixel width and height to dp by dividing by density, e.g. 1080 px at
 * density 3.0 gives 360 dp.
 */
package com.food.house.openad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, the unit AdSlot.Builder.setExpressViewAcceptedSize takes.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
