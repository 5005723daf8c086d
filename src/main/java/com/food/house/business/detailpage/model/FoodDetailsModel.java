/*
 * Carries one content item's header fields, its save, scan and like counts, the viewer's follow,
 * save and like flags, and an ordered list of detail entries, each with text, an image URL and a
 * step description. All state sits in plain fields reached through getters and setters, with no
 * checks and no derived values. toString gives a one-line debug dump of the outer fields.
 */
package com.food.house.business.detailpage.model;

import java.util.List;

public class FoodDetailsModel {
    /**
     * Numeric fields default to 0, booleans to false, and strings and the details list to null
     * until a setter runs; contentType has no range check.
     */
    private int contentType;
    private String contentUrlMd5;
    private boolean hasAttention;
    private boolean hasSave;
    private boolean hasThumbUp;
    private String nickName;
    private int saveCount;
    private int scanCount;
    private String showTime;
    private String userId;
    private int thumbUpCount;
    private String titleContentUrl;
    private String titleDesc;
    private String userHeadImgUrl;
    /**
     * The setter and getter pass the same list instance through, so entries keep the order of the
     * list given and later changes to that list show here.
     */
    private List<DetailsBean> details;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentUrlMd5() {
        return contentUrlMd5;
    }

    public void setContentUrlMd5(String contentUrlMd5) {
        this.contentUrlMd5 = contentUrlMd5;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    public boolean isHasSave() {
        return hasSave;
    }

    public void setHasSave(boolean hasSave) {
        this.hasSave = hasSave;
    }

    public boolean isHasThumbUp() {
        return hasThumbUp;
    }

    public void setHasThumbUp(boolean hasThumbUp) {
        this.hasThumbUp = hasThumbUp;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }


    public int getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(int thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }

    public String getTitleContentUrl() {
        return titleContentUrl;
    }

    public void setTitleContentUrl(String titleContentUrl) {
        this.titleContentUrl = titleContentUrl;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }


    @Override
    public String toString() {
        // userId is printed under the label uploadUserMobile, so search debug output for that
        // label rather than for userId; details prints through the list's toString.
        return "FoodDetailsModel{" +
                "contentType=" + contentType +
                ", contentUrlMd5='" + contentUrlMd5 + '\'' +
                ", hasAttention=" + hasAttention +
                ", hasSave=" + hasSave +
                ", hasThumbUp=" + hasThumbUp +
                ", nickName='" + nickName + '\'' +
                ", saveCount=" + saveCount +
                ", scanCount=" + scanCount +
                ", showTime='" + showTime + '\'' +
                ", uploadUserMobile='" + userId + '\'' +
                ", thumbUpCount=" + thumbUpCount +
                ", titleContentUrl='" + titleContentUrl + '\'' +
                ", titleDesc='" + titleDesc + '\'' +
                ", userHeadImgUrl='" + userHeadImgUrl + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * Static nested holder with no toString, equals or hashCode override, so a details list prints
     * each entry as its class name and hash code, and two entries with the same text compare
     * unequal.
     */
    public static class DetailsBean {
        private String content;
        private String imageUrl;
        private String stepDesc;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getStepDesc() {
            return stepDesc;
        }

        public void setStepDesc(String stepDesc) {
            this.stepDesc = stepDesc;
        }
    }
}
