/*
 * Application setup that runs once per process before any activity is created. It stores itself in
 * a static field so getAppContext can hand out the application context. It then sets up the
 * Glide-backed image loader, configures TTAdSdk through its builder, and finally initializes
 * TTAdManagerHolder.
 */
package com.food.house;

import android.support.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.adapter.GlideImageAdapter;
import com.food.house.openad.TTAdManagerHolder;

public class FoodApplication extends MultiDexApplication {

    protected static FoodApplication appContext;
    /**
     * Defaults to true. The static flag is shared across the whole process through the getter and
     * setter below and is not persisted, so it returns to true on every process start.
     */
    protected static boolean isShowCSJ = true;

    public static boolean isIsShowCSJ() {
        return isShowCSJ;
    }

    public static void setIsShowCSJ(boolean isShowCSJ) {
        FoodApplication.isShowCSJ = isShowCSJ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext returns non-null for anything that runs after this
        // point; until then it returns null.
        appContext = this;

        // 加载图片加载框架
        ImageLoader.init(null, new GlideImageAdapter(this));

        String appId = "YOUR_APP_ID";
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true)
                        .appName("APP测试媒体")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(true)//是否支持多进程
                        .build());

        // Called after TTAdSdk.init has been given its config, so the holder runs only once the
        // SDK setup call has been made.
        TTAdManagerHolder.init(this);
    }

    public static FoodApplication getAppContext() {
        return appContext;
    }
}
