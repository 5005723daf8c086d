/*
 * Read-only holder for the official announcement list; each entry carries text, the poster's
 * avatar and nickname, an optional image and a time.
 */
package com.food.house.business.message.model;

import java.util.List;

/**
 * 官方通知
 */
public class OfficialModel {

    /**
     * Null when the response leaves it out; OfficialAnnouncementActivity treats null as empty.
     */
    private List<DetailListBean> detailList;

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    /**
     * The time is kept as a plain string, so this model does no date parsing or formatting.
     */
    public static class DetailListBean {
        private String content;
        private String headImgUrl;
        /**
         * 通知配图，没有时为空
         */
        private String imgUrl;
        private String nickName;
        private String time;

        public String getContent() {
            return content;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTime() {
            return time;
        }
    }
}
