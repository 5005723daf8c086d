/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

/** Only the express-view size (dp) and the ad count are used by the stand-in. */
public final class AdSlot {
    float expressWidth;
    float expressHeight;
    int adCount = 1;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setNativeAdType(int type) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
