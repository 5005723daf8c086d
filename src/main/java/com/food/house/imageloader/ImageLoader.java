/*
 * Process-wide facade that forwards every request-building call to one ImageAdapter chosen at
 * startup. init must run before the first getInstance(), because the singleton is created lazily
 * and its constructor rejects a missing adapter before pushing the stored Config into it. Most
 * builder methods return this facade so chains keep going through it, while circle and
 * requestCallback return the adapter's own result. The adapter is one static object, so whatever
 * it holds between loadImage and start or download is shared by every caller.
 */
package com.food.house.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.food.house.imageloader.adapter.ImageAdapter;
import com.food.house.imageloader.callback.DrawableTarget;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.imageloader.callback.ImageTarget;
import com.food.house.imageloader.transform.Transformation;

public class ImageLoader implements ImageAdapter {

    /**
     * Static, so calling init again swaps the adapter for every later call, including calls made
     * through the already created instance.
     */
    private static ImageAdapter mAdapter;
    public static Config configInstance;

    /**
     * Rejects a null adapter but accepts a null config, which is stored and later handed to the
     * adapter's setConfig as is. Calling init after getInstance() has already run does not pass
     * the new config to setConfig again.
     */
    public static void init(Config config, ImageAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("imageAdapter can not be null");
        }
        ImageLoader.configInstance = config;
        ImageLoader.mAdapter = adapter;
    }

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.imageLoader;
    }

    /**
     * Initialization-on-demand holder: the JVM builds the instance once, on the first
     * getInstance() call. If the constructor throws then, the holder class fails to initialize and
     * later getInstance() calls keep failing even after init.
     */
    private static class ImageLoaderHolder {
        @SuppressLint("StaticFieldLeak")
        private static ImageLoader imageLoader = new ImageLoader();
    }

    private ImageLoader() {
        if (mAdapter == null) {
            throw new NullPointerException("you must call ImageLoader.init(config,imageAdapter) first");
        }
        setConfig(configInstance);
    }

    @Override
    public ImageAdapter with(Context context) {
        mAdapter.with(context);
        return this;
    }

    @Override
    public  ImageLoader loadImage(Object res) {
        mAdapter.loadImage(res);
        return this;
    }


    @Override
    public  ImageLoader resize(int width, int height) {
        mAdapter.resize(width, height);
        return this;
    }

    @Override
    public ImageAdapter placeholder(@DrawableRes int defaultResource) {
        mAdapter.placeholder(defaultResource);
        return this;
    }

    @Override
    public ImageAdapter placeholder(Drawable drawable) {
        mAdapter.placeholder(drawable);
        return this;
    }

    @Override
    public ImageAdapter error(@DrawableRes int defaultResource) {
        mAdapter.error(defaultResource);
        return this;
    }

    @Override
    public ImageAdapter error(Drawable drawable) {
        mAdapter.error(drawable);
        return this;
    }

    @Override
    public ImageAdapter scale(ImageView.ScaleType scaleType) {
        mAdapter.scale(scaleType);
        return this;
    }

    @Override
    public ImageAdapter priority(@Priority.PriorityType int priority) {
        mAdapter.priority(priority);
        return this;
    }

    @Override
    public ImageAdapter transform(Transformation transformation) {
        mAdapter.transform(transformation);
        return this;
    }

    @Override
    public ImageAdapter rotate(float degree) {
        mAdapter.rotate(degree);
        return this;
    }

    @Override
    @Deprecated
    public ImageAdapter radius(int pixel) {
        mAdapter.radius(pixel);
        return this;
    }

    @Override
    public ImageAdapter imageRadius(int pixel) {
        mAdapter.imageRadius(pixel);
        return this;
    }

    /**
     * Returns the adapter itself rather than this facade, so the calls chained after it go
     * straight to the adapter and skip the facade.
     */
    @Override
    public ImageAdapter circle() {
        return mAdapter.circle();
    }

    @Override
    public ImageAdapter requestCallback(ImageLoadCallback imageLoadCallback) {
        return mAdapter.requestCallback(imageLoadCallback);
    }

    /**
     * Ends the chain: the adapter runs the request and reports the result to the target instead of
     * showing it in an ImageView.
     */
    @Override
    public void download(ImageTarget imageTarget) {
        mAdapter.download(imageTarget);
    }

    @Override
    public void download(DrawableTarget drawableTarget) {
        mAdapter.download(drawableTarget);
    }
    @Override
    public void clearMemory() {
        mAdapter.clearMemory();
    }

    @Override
    public void clearDiskCache() {
        mAdapter.clearDiskCache();
    }

    @Override
    public void setConfig(Config config) {
        mAdapter.setConfig(config);
    }

    @Override
    public void start(ImageView imageView) {
        mAdapter.start(imageView);
    }
}
