/*
 * Callback pair for a loaded Drawable or a failed load.
 */
package com.food.house.imageloader.callback;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    void onLoaded(Drawable drawable);
    void onFailed();
}
