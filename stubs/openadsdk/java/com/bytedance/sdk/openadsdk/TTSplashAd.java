/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen placeholder. Once its view is attached to a window, a main-thread message calls
 * onAdShow and COUNTDOWN_MS later onAdTimeOver; detaching the view cancels both. No skip button.
 */
public class TTSplashAd {
    static final int COUNTDOWN_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mView;
    private AdInteractionListener mListener;

    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdTimeOver();
            }
        }
    };

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdShow(mView, getInteractionType());
            }
            mHandler.postDelayed(mTimeOver, COUNTDOWN_MS);
        }
    };

    TTSplashAd(Context context) {
        mView = TTAdNative.placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, so a listener set right after addView is in place.
                mHandler.post(mShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mShow);
                mHandler.removeCallbacks(mTimeOver);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Not a download ad, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
