/*
 * Adapts Glide's BitmapTransformation to the project's Transformation interface. Concrete
 * subclasses supply transformBitmap for the pixels and getUniqueID for caching, and this class
 * connects both to Glide's hooks.
 */
package com.food.house.imageloader.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description : 抽象的BitmapTransformation
 */
public abstract class AbstractBitmapTransformation extends BitmapTransformation implements Transformation{
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The bitmap pool is not passed on; the subclass gets only the source bitmap and the
        // requested display size.
        return transformBitmap(toTransform,outWidth,outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key comes only from getUniqueID, encoded with the platform default
        // charset, so transforms that produce different output must return different IDs or they
        // will share cached results.
        messageDigest.update(getUniqueID().getBytes());
    }

    //返回一个全局唯一的ID，用于disk cache的生成
    public abstract String getUniqueID();

}
