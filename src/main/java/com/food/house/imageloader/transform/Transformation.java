/*
 * Contract for turning a source bitmap into one fitted to a display size.
 */
package com.food.house.imageloader.transform;

import android.graphics.Bitmap;

public interface Transformation {
    //对Bitmap进行转化
    Bitmap transformBitmap(Bitmap origin, int displayWidth, int displayHeight);
}
