/*
 * Describes one feed entry, which may carry post data such as content URL, author avatar, nickname
 * and title, or an ad object from the imported ad SDK. Every field is set and read through plain
 * getters and setters with no checks. RecommendRecyclerAdapter reads nickName, title, headImgUrl
 * and isAttention to draw a row and hands the whole bean to its click listener.
 */
package com.food.house.business.home.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 每页数据
 */
public class MainContentInfosBean {
    /**
     * 广告
     */
    private TTNativeExpressAd ad;
    /**
     * 媒资类型
     */
    private int contentType;

    private String contentUrl;

    private String contentUrlMd5;

    /**
     * Avatar URL; RecommendRecyclerAdapter shows a placeholder image while it loads and on error.
     */
    private String headImgUrl;

    private String loginToken;

    //昵称
    private String nickName;
    /**
     * 点赞状态
     */

    private int thumbUpContent;

    private String adsWebUrl;
    //手机
    private String mobile;
    //保存的数量
    private int saveCount;
    // 发送动态是填写的内容
    private String title;

    /**
     * 是否关注
     */
    private boolean isAttention = false;


    @Override
    public String toString() {
        // Leaves out adsWebUrl, mobile, saveCount and isAttention, but prints loginToken; ad is
        // printed through its own toString inside quotes.
        return "MainContentInfosBean{" +
                "contentType=" + contentType +
                ", contentUrl='" + contentUrl + '\'' +
                ", contentUrlMd5='" + contentUrlMd5 + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", nickName='" + nickName + '\'' +
                ", thumbUpContent=" + thumbUpContent +
                ", title='" + title + '\'' +
                ", ad='" + ad + '\'' +
                '}';
    }

    /**
     * Returns null unless setAd was called; nothing in this bean ties ad to contentType.
     */
    public TTNativeExpressAd getAd() {
        return ad;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrlMd5() {
        return contentUrlMd5;
    }

    public void setContentUrlMd5(String contentUrlMd5) {
        this.contentUrlMd5 = contentUrlMd5;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getThumbUpContent() {
        return thumbUpContent;
    }

    public void setThumbUpContent(int thumbUpContent) {
        this.thumbUpContent = thumbUpContent;
    }

    public String getAdsWebUrl() {
        return adsWebUrl;
    }

    public void setAdsWebUrl(String adsWebUrl) {
        this.adsWebUrl = adsWebUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read by RecommendRecyclerAdapter to pick the followed or unfollowed button look; false until
     * set.
     */
    public boolean isAttention() {
        return isAttention;
    }

    /**
     * Only updates the field; a row already on screen changes only when the adapter rebinds it.
     */
    public void setAttention(boolean attention) {
        isAttention = attention;
    }
}
