package com.food.house.business.homepage.model;

import com.food.house.business.home.model.MainContentInfosBean;

import java.util.List;

/**
 * 用户主页的内容列表
 */
public class HomePageContentsModel {
    /**
     * Null or empty when the user has no (more) content.
     */
    private List<ContentInfosBean> contentInfos;

    public List<ContentInfosBean> getContentInfos() {
        return contentInfos;
    }

    /**
     * 每条内容，与首页内容相同
     */
    public static class ContentInfosBean extends MainContentInfosBean {
    }
}
