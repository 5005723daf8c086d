/*
 * Glide transformation that center-crops a bitmap to the requested size and then redraws it with
 * rounded corners of a fixed radius. transform runs the two steps in order, and roundCrop paints
 * the cropped bitmap through a shader so only the rounded rectangle gets pixels. equals and
 * updateDiskCacheKey both include the radius, so differently rounded results are cached
 * separately.
 */
package com.food.house.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Description :圆角Transform,不仅能生成圆角bitmap，并且中心缩进
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {

    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CenterCropRoundCornerTransform";
    /**
     * CHARSET is the constant Glide's Key interface defines for encoding key bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int radius = 0;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are rounded on the final size. For example, a
        // 400x300 source with a 200x200 target is scaled by 200/300 to about 267x200, trimmed to
        // its middle 200x200, then rounded.
        return roundCrop(pool,TransformationUtils.centerCrop(pool,toTransform,outWidth,outHeight));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform &&
                ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash; this still agrees with equals, because equal
        // instances have equal hashes.
        return ID.hashCode();
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        // The result matches the cropped bitmap's size and uses ARGB_8888 so the areas outside the
        // rounded corners can stay transparent.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters at the edges; the rectangle drawn below is exactly the bitmap's size,
        // so the shader maps pixels one to one.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // The radius is in pixels; a radius of 0 draws a plain rectangle, leaving the crop
        // unchanged.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added as four big-endian bytes; radius 8, for instance, adds 00 00 00 08
        // after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
