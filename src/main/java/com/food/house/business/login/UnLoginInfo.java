/*
 * Read-only holder for the two strings shown when no user is logged in; both stay null unless
 * filled.
 */
package com.food.house.business.login;

/**
 * 未登录时的提示信息
 */
public class UnLoginInfo {
    /**
     * 未登录提示文字
     */
    private String content;
    /**
     * 协议声明，HTML，带 &lt;a href&gt; 链接
     */
    private String disclaimer;

    public String getContent() {
        return content;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
