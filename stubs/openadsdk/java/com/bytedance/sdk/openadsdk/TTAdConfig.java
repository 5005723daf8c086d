/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, 穿山甲), which can't be had here: only the
 * members the app calls. It serves a plain placeholder ad (the word 广告) through the app's listeners.
 */
package com.bytedance.sdk.openadsdk;

/** The options are accepted and have no effect on the stand-in. */
public final class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean useTextureView) { return this; }
        public Builder appName(String appName) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
