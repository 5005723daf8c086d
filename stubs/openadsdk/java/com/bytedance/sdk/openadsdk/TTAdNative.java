/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load succeeds, save a load that a test set to fail (onError): the result is handed
 * to the listener in a message posted to the main thread, never inside the load call itself.
 * onTimeout is never called.
 */
public class TTAdNative {
    /** Set by a test: the next express ad load reports onError (no fill) instead of its ads. */
    public static boolean failNextExpressLoad;
    /** Set by a test: the next splash ad load reports onError (no fill) instead of its ad. */
    public static boolean failNextSplashLoad;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    /** Delivers one TTSplashAd; the timeout is not needed, as the ad is always ready. */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failNextSplashLoad) {
                    failNextSplashLoad = false;
                    listener.onError(20001, "no fill");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    /** Delivers the slot's ad count (at least one) of TTNativeExpressAd. */
    private void loadExpressAds(final AdSlot slot, final NativeExpressAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failNextExpressLoad) {
                    failNextExpressLoad = false;
                    listener.onError(20001, "no fill");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                    ads.add(new PlaceholderExpressAd(mContext, slot.expressWidth, slot.expressHeight));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** The placeholder ad: the word 广告 on a grey background, sized in pixels. */
    static TextView placeholder(Context context, int width, int height) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(16);
        view.setTextColor(0xFF666666);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
