/*
 * One model shape serves both the following list and the fans list: a list of users, each with
 * nickname, avatar URL and mobile.
 */
package com.food.house.business.mine.model;

import java.util.List;

/**
 * 关注用户列表 / 粉丝用户列表
 */
public class AttentionFansUserModel {

    /**
     * No default is assigned, so the list is null if never filled.
     */
    private List<AttentionFansUser> userInfos;

    public List<AttentionFansUser> getUserInfos() {
        return userInfos;
    }

    public static class AttentionFansUser {
        private String nickName;
        private String headImgUrl;
        /**
         * 用户手机号，打开主页和关注时使用
         */
        private String mobile;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
