/*
 * Holds the system-notice reply as a list of DetailListBean entries, one per notice, with
 * contentUrlMd5, happenTime, headImgUrl, a numeric noticeType, user and userMobile.
 * SystemNotificationActivity reads getDetailList and passes the entries to its adapter. A tapped
 * entry's getContentUrlMd5 and getUserMobile are copied into the Bundle for the "/homepage" route.
 */
package com.food.house.business.message.model;

import java.util.List;

public class SystemModel {

    /**
     * Stays null until it is set; SystemNotificationActivity treats null the same as an empty
     * list.
     */
    private List<DetailListBean> detailList;

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    public static class DetailListBean {
        /**
         * Takes the six values in the same order as the fields are declared; noticeType is a
         * primitive int, so unlike the String fields it can never be null.
         */
        public DetailListBean(String contentUrlMd5, String happenTime, String headImgUrl, int noticeType, String user, String userMobile) {
            this.contentUrlMd5 = contentUrlMd5;
            this.happenTime = happenTime;
            this.headImgUrl = headImgUrl;
            this.noticeType = noticeType;
            this.user = user;
            this.userMobile = userMobile;
        }

        private String contentUrlMd5;
        private String happenTime;
        private String headImgUrl;
        private int noticeType;
        private String user;
        private String userMobile;

        public String getContentUrlMd5() {
            return contentUrlMd5;
        }

        public void setContentUrlMd5(String contentUrlMd5) {
            this.contentUrlMd5 = contentUrlMd5;
        }

        public String getHappenTime() {
            return happenTime;
        }

        public void setHappenTime(String happenTime) {
            this.happenTime = happenTime;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }
    }
}
