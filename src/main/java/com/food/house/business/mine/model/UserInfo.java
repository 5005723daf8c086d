/*
 * Read-only holder for the profile page's sex, nickname and avatar URL; it exposes getters only
 * and has no setters or constructor.
 */
package com.food.house.business.mine.model;

/**
 * 个人信息（我的资料页面）
 */
public class UserInfo {
    /**
     * 性别："男" 或 "女"
     */
    private String sex;
    private String nickName;
    /**
     * 头像地址，与保存时的 headImageUrl 同名
     */
    private String headImageUrl;

    public String getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }
}
