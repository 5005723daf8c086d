/*
 * Implements ImageAdapter on Glide by keeping one request in progress in its fields. loadImage
 * creates a RequestBuilder from the current RequestManager and resets the RequestOptions, and the
 * option methods fold settings into requestOptions. start or either download then applies the
 * options, hands the request to Glide and clears the builder. with() only chooses the manager the
 * next loadImage uses. Because builder and options are instance fields, one adapter holds one
 * request at a time, and calls for different requests must not interleave.
 */
package com.food.house.imageloader.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.food.house.imageloader.Config;
import com.food.house.imageloader.Priority;
import com.food.house.imageloader.callback.DrawableTarget;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.imageloader.callback.ImageTarget;
import com.food.house.imageloader.transform.AbstractBitmapTransformation;
import com.food.house.imageloader.transform.CenterCropRoundCornerTransform;
import com.food.house.imageloader.transform.GlideRotateTransformation;
import com.food.house.imageloader.transform.Transformation;

public class GlideImageAdapter implements ImageAdapter {
    /**
     * Options for the request being built. The constructor's centerCrop holds only until the first
     * loadImage, which replaces this with a fresh centerCrop set.
     */
    RequestOptions requestOptions = new RequestOptions();
    /**
     * Manager the next loadImage() uses; set by with() and reset to appRequestManager once
     * loadImage runs.
     */
    RequestManager requestManager;
    RequestManager appRequestManager;
    /**
     * Request being built; null before the first loadImage and after start or download.
     */
    RequestBuilder requestBuilder;

    public GlideImageAdapter(Context context) {
        appRequestManager = Glide.with(context.getApplicationContext());
        requestManager = appRequestManager;
        //全局默认设置
        requestOptions.centerCrop();
    }


    @Override
    public ImageAdapter with(Context context) {
        // A screen context ties the next loadImage() request to that screen's lifecycle.
        this.requestManager = Glide.with(context);
        return this;
    }

    @Override
    public ImageAdapter loadImage(Object res) {
        // Starts a new request and resets the options to the centerCrop default, so options set
        // before this call are lost. Later requests go back to the application's manager, so no
        // screen is kept by this shared adapter.
        requestBuilder = requestManager.load(res);
        requestManager = appRequestManager;
        requestOptions = new RequestOptions().centerCrop();
        return this;
    }

    @Override
    public ImageAdapter resize(int width, int height) {
        this.checkLoadedFirst();
        requestOptions=requestOptions.override(width, height);
        return this;
    }

    @Override
    public ImageAdapter placeholder(int defaultResource) {
        this.checkLoadedFirst();
        // A resource placeholder also becomes the error image; an error() call made after this
        // replaces that error part.
        requestOptions=requestOptions.placeholder(defaultResource).error(defaultResource);
        return this;
    }

    @Override
    public ImageAdapter placeholder(Drawable drawable) {
        this.checkLoadedFirst();
        requestOptions.placeholder(drawable).error(drawable);
        return this;
    }

    @Override
    public ImageAdapter error(int defaultResource) {
        requestOptions.error(defaultResource);
        return this;
    }

    @Override
    public ImageAdapter error(Drawable drawable) {
        requestOptions.error(drawable);
        return this;
    }

    @Override
    public ImageAdapter scale(ImageView.ScaleType scaleType) {
        // Only these three scale types map to Glide options; any other type, such as FIT_XY, keeps
        // the current scale (centerCrop by default). A null scaleType throws NullPointerException
        // at the switch.
        switch (scaleType) {
            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;
            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;
        }
        return this;
    }

    @Override
    public ImageAdapter priority(int priority) {
        // Any value other than 0, 1 or 2 falls to IMMEDIATE; for example, priority(7) is treated
        // as IMMEDIATE.
        switch (priority) {
            case Priority.LOW:
                requestOptions.priority(com.bumptech.glide.Priority.LOW);
                break;
            case Priority.NORMAL:
                requestOptions.priority(com.bumptech.glide.Priority.NORMAL);
                break;
            case Priority.HIGH:
                requestOptions.priority(com.bumptech.glide.Priority.HIGH);
                break;
            default:
                requestOptions.priority(com.bumptech.glide.Priority.IMMEDIATE);
                break;
        }
        return this;
    }

    @Override
    public ImageAdapter transform(Transformation transformation) {
        // Only AbstractBitmapTransformation instances are applied; other Transformation types are
        // ignored. Each Glide transform call replaces the transformation set before it, including
        // the centerCrop default, so transform, rotate, radius, imageRadius and circle do not
        // combine and the last one called wins.
        if (transformation instanceof AbstractBitmapTransformation) {
            requestOptions = requestOptions.transforms((AbstractBitmapTransformation) transformation);
        }
        return this;
    }

    @Override
    public ImageAdapter rotate(float degree) {
        // The angle is truncated to whole degrees: 45.9 becomes 45, and -30.5 becomes -30.
        requestOptions = requestOptions.transform(new GlideRotateTransformation((int) degree));
        return this;
    }

    @Override
    @Deprecated
    public ImageAdapter radius(int pixel) {
        this.checkLoadedFirst();
        requestOptions = requestOptions.transform(new CenterCropRoundCornerTransform(pixel));
        return this;
    }

    @Override
    public ImageAdapter imageRadius(int pixel) {
        this.checkLoadedFirst();
        RoundedCorners roundedCorners=new RoundedCorners(pixel);
        // Keeps the options set so far, for example size and placeholder.
        requestOptions=requestOptions.transform(roundedCorners);
        return this;
    }

    @Override
    public ImageAdapter circle() {
        this.checkLoadedFirst();
        requestOptions = requestOptions.transform(new CircleCrop());
        return this;
    }

    @Override
    public ImageAdapter requestCallback(final ImageLoadCallback imageLoadCallback) {
        // Needs a prior loadImage, since requestBuilder is used directly and is null otherwise.
        // The listener sits on the builder, so it survives later option calls but not a new
        // loadImage.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, final Object model, Target target, boolean isFirstResource) {
                // new Handler() uses the Looper of the thread running the listener. Posting delays
                // the user callback until that thread finishes the current message, after Glide
                // has handed the result to the target.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoadCallback.onFailed(model,e);
                    }
                });
                // Returning false lets Glide still apply the error drawable to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(final Object resource, final Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoadCallback.onSuccess(resource,model);
                    }
                });
                // Returning false lets Glide still set the loaded image on the target.
                return false;
            }


        });
        return this;
    }

    @Override
    public void download(final ImageTarget imageTarget) {
        // Needs a prior loadImage. SimpleTarget's default constructor asks for the original image
        // size, so only a resize() call made before this limits the decoded size.
        requestBuilder.apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only bitmap and GIF drawables give a bitmap; other drawable types are reported
                // as failed.
                if (resource instanceof BitmapDrawable) {
                    imageTarget.onLoaded(((BitmapDrawable) resource).getBitmap());
                } else if (resource instanceof GifDrawable) {
                    // An animated GIF yields only its first frame.
                    imageTarget.onLoaded(((GifDrawable) resource).getFirstFrame());
                } else {
                    imageTarget.onFailed();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageTarget.onFailed();
            }
        });
        // Until loadImage runs again, option calls only log and start or download fail on the null
        // builder.
        requestBuilder = null;
    }

    @Override
    public void download(final DrawableTarget imageTarget) {
        requestBuilder.apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                imageTarget.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageTarget.onFailed();
            }
        });
        requestBuilder = null;
    }

    /**
     * Does nothing, so ImageLoader.clearMemory and clearDiskCache have no effect with this
     * adapter.
     */
    @Override
    public void clearMemory() {

    }

    @Override
    public void clearDiskCache() {

    }

    /**
     * Ignores the Config, so the sizes and enable flags given to ImageLoader.init have no effect
     * with this adapter.
     */
    @Override
    public void setConfig(Config config) {
    }

    @MainThread
    @Override
    public void start(ImageView imageView) {
        // Options are applied only here and in download, so every option call has to come between
        // loadImage() and start().
        requestBuilder.apply(requestOptions).into(imageView);
        requestBuilder=null;
    }

    /**
     * Decides by extension only, ignoring case: "a.GIF" is true, but "a.gif?x=1" is false, and
     * null or empty input is false.
     */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String str = url.toLowerCase();
        return str.endsWith(".gif");
    }

    /**
     * Only logs. The calling option still changes requestOptions, which the next loadImage then
     * resets.
     */
    private void checkLoadedFirst() {
        if (requestBuilder == null) {
            Log.e("GlideImageAdapter", "IamgeLoader使用问题:请先调用loadImage方法");
        }
    }
}
