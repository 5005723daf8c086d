/*
 * Callback pair for a loaded Bitmap or a failed load.
 */
package com.food.house.imageloader.callback;

import android.graphics.Bitmap;

public interface ImageTarget {
    void onLoaded(Bitmap bitmap);
    void onFailed();
}
