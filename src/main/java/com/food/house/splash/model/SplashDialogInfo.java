/*
 * Three read-only strings for the first-launch consent dialog, exposed through getters with no
 * setters; only titleDesc is documented as HTML.
 */
package com.food.house.splash.model;

/**
 * 首次启动的用户协议与隐私政策弹窗信息
 */
public class SplashDialogInfo {

    private String title;
    /**
     * 带链接的描述（html）
     */
    private String titleDesc;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public String getContent() {
        return content;
    }
}
