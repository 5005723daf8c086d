/*
 * Read-only holder of a user's profile counts, avatar address, nickname, ad settings and two link
 * strings. It has only getters and no setters or constructor, so outside reflection-based filling
 * the fields keep Java defaults of 0, false and null.
 */
package com.food.house.business.mine.model;

/**
 * 我的信息
 */
public class MineInfo {

    private int attentionCount;
    private int collectCount;
    private int fansCount;
    private String headImgUrl;
    private String nickName;
    private boolean showAds;
    private AdsInfo adsContent;
    private String privacy;
    private String userAgreementUrl;

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public AdsInfo getAdsContent() {
        return adsContent;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    /**
     * Nested ad payload of MineInfo. It holds two strings: the content address and the address to
     * open, each exposed only by a getter.
     */
    public static class AdsInfo {
        private String jumpUrl;
        private String contentUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }
    }

}
