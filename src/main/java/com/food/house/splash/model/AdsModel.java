/*
 * Splash-screen ad settings: whether to show the SDK splash ad or the server's image, plus that
 * image's URL and a jump scheme, read through getters only.
 */
package com.food.house.splash.model;

/**
 * 启动页广告信息
 */
public class AdsModel {

    /**
     * true 展示穿山甲开屏广告，false 展示服务器图片广告
     */
    private boolean showCsj;
    private String jumpScheme;
    private String imageUrl;

    public boolean isShowCsj() {
        return showCsj;
    }

    public String getJumpScheme() {
        return jumpScheme;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
