/*
 * Glide transformation that rotates a bitmap by a fixed number of degrees. transform delegates the
 * rotation to Glide's TransformationUtils, while equals, hashCode and updateDiskCacheKey let Glide
 * treat transforms with the same angle as the same cache entry.
 */
package com.food.house.imageloader.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Description :旋转
 */
public class GlideRotateTransformation extends BitmapTransformation{
    private static final String ID = "GlideRotateTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    /**
     * The rotation in degrees passed to rotateImage.
     */
    private final int degree;

    public GlideRotateTransformation(int degree) {
        this.degree = degree;
    }

    @Override
    public int hashCode() {
        // All instances share one hash, which stays consistent with equals because equal instances
        // have equal hashes.
        return ID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRotateTransformation &&
                ((GlideRotateTransformation) o).degree == degree;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored; the rotated bitmap's size comes from the source
        // and the angle.
        return TransformationUtils.rotateImage(toTransform,degree);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID is written first, so this key cannot collide with a transformation whose bytes
        // start differently.
        messageDigest.update(ID_BYTES);
        // All four bytes of degree enter the key, so every angle has its own disk cache key.
        byte[] degreeData = ByteBuffer.allocate(4).putInt(degree).array();
        messageDigest.update(degreeData);
    }
}
