/*
 * Contract for a backend that builds and runs one image request through chained calls. The order
 * is: an optional with, then loadImage, then any option methods, each returning the adapter. The
 * chain ends with start into an ImageView or download into a callback target. ImageLoader forwards
 * every call to one implementation, and GlideImageAdapter applies all collected options only at
 * that final step.
 */
package com.food.house.imageloader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.food.house.imageloader.Config;
import com.food.house.imageloader.Priority;
import com.food.house.imageloader.callback.DrawableTarget;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.imageloader.callback.ImageTarget;
import com.food.house.imageloader.transform.Transformation;

public interface ImageAdapter {

      ImageAdapter with(Context context);

      /**
       * Begins a request; in GlideImageAdapter it also discards options set before it, so options
       * have to follow this call.
       */
      ImageAdapter loadImage(Object res);

      ImageAdapter resize(int width, int height);


      ImageAdapter placeholder(@DrawableRes int defaultResource);

      ImageAdapter placeholder(Drawable drawable);

      ImageAdapter error(@DrawableRes int defaultResource);

      ImageAdapter error(Drawable drawable);

      ImageAdapter scale(ImageView.ScaleType scaleType);

      ImageAdapter priority(@Priority.PriorityType int priority);

      ImageAdapter transform(Transformation transformation);

      ImageAdapter rotate(float degree);

      @Deprecated
      ImageAdapter radius(int pixel);
      ImageAdapter imageRadius(int pixel);

      ImageAdapter circle();

      ImageAdapter requestCallback(ImageLoadCallback imageLoadCallback);


      /**
       * Final step when no ImageView is used: the result reaches the target's onLoaded or onFailed
       * instead.
       */
      void download(ImageTarget imageTarget);

      void download(DrawableTarget drawableTarget);

      void clearMemory();

      void clearDiskCache();

      void setConfig(Config config);


      void start(ImageView imageView);
}
