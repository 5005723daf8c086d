package com.food.house.openad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the ad SDK's manager. FoodApplication initializes the SDK with its config and then
 * calls init, which only records that; the SDK is never initialized a second time here.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        sInit = true;
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
