/*
 * Data holder for a user's profile header: avatar, nickname, three counts and the follow state;
 * every field has only a getter except the follow flag.
 */
package com.food.house.business.homepage.model;

/**
 * 用户主页的用户信息
 */
public class UserInfoModel {
    private String headImgUrl;
    //昵称
    private String nickName;
    //关注数
    private int attentionCount;
    //粉丝数
    private int fansCount;
    //获赞数
    private int thumbUpCount;
    /**
     * 当前登录用户是否已关注该用户
     */
    private boolean hasAttention;
    /**
     * 该用户的手机号，关注与取消关注时发送
     */
    private String mobile;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getThumbUpCount() {
        return thumbUpCount;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    /**
     * The only setter in the model, so the follow state is the one field that can change after the
     * model is filled.
     */
    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    public String getMobile() {
        return mobile;
    }
}
