/*
 * Holds the discover feed's list of content entries, returned as stored and null until set; @Keep
 * tells the Android code shrinker not to remove or rename this class.
 */
package com.food.house.business.home.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 数据
 */
@Keep
public class FindModel {
    private List<MainContentInfosBean> mainContentInfos;

    public List<MainContentInfosBean> getMainContentInfos() {
        return mainContentInfos;
    }

    public void setMainContentInfos(List<MainContentInfosBean> mainContentInfos) {
        this.mainContentInfos = mainContentInfos;
    }
    @Override
    public String toString() {
        return "FindModel{" +
                "mainContentInfos=" + mainContentInfos +
                '}';
    }
}
