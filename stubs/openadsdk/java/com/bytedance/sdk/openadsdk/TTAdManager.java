/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission, so there is nothing to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
