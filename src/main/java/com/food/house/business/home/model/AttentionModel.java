/*
 * Holds one follow-feed response: a login token, an integer display style and the list of content
 * entries, with plain getters and setters and no checks; getMainContentInfos returns the stored
 * list itself, or null if never set.
 */
package com.food.house.business.home.model;

import java.util.List;

/**
 * 数据
 */
public class AttentionModel {
    /**
     * loginToken :
     * showStyle : 0
     * mainContentInfos :
     */

    private String loginToken;
    private int showStyle;
    private List<MainContentInfosBean> mainContentInfos;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public List<MainContentInfosBean> getMainContentInfos() {
        return mainContentInfos;
    }

    public void setMainContentInfos(List<MainContentInfosBean> mainContentInfos) {
        this.mainContentInfos = mainContentInfos;
    }
    @Override
    public String toString() {
        // The output includes loginToken, so logging this object writes the token out.
        return "AttentionModel{" +
                "loginToken='" + loginToken + '\'' +
                ", showStyle=" + showStyle +
                ", mainContentInfos=" + mainContentInfos +
                '}';
    }
}
