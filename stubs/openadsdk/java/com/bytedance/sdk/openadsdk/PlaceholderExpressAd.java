/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * The stand-in's express ad: a large-image ad whose render() posts onRenderSuccess with a new placeholder view to the
 * main thread. Its size is the slot's express size in dp: width 0 means the screen width, height 0
 * means two thirds of the width. It is never a download ad and never slides. A long press on the
 * placeholder stands for the SDK's dislike button: the dislike callback gets the first filter word.
 */
class PlaceholderExpressAd implements TTNativeExpressAd {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mWidth;
    private final float mHeight;
    private TTNativeExpressAd.ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    PlaceholderExpressAd(Context context, float width, float height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mContext = context;
        mWidth = width > 0 ? width : dm.widthPixels / dm.density;
        mHeight = height > 0 ? height : mWidth * 2 / 3;
    }

    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void render() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                float density = mContext.getResources().getDisplayMetrics().density;
                View view = TTAdNative.placeholder(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(mHeight * density));
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mDislikeCallback != null) {
                            mDislikeCallback.onSelected(0, getFilterWords().get(0).getName());
                        }
                        return true;
                    }
                });
                mListener.onRenderSuccess(view, mWidth, mHeight);
            }
        });
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    @Override
    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    /** Not a download ad, so the listener is never called. */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public List<FilterWord> getFilterWords() {
        return Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容质量差"),
                new FilterWord("重复出现"));
    }

    /** The app's own dislike dialog is not shown by the placeholder. */
    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

}
