/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
