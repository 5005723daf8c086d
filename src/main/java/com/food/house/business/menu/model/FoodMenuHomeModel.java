/*
 * Read-only holder for the recipe home page: content items of the shared home type, recipe
 * categories with a name and a URL, and banner entries with an image URL, contentMd5 and user
 * mobile.
 */
package com.food.house.business.menu.model;

import com.food.house.business.home.model.MainContentInfosBean;

import java.util.List;

/**
 * 菜谱主页面：内容列表、分类和轮播图
 */
public class FoodMenuHomeModel {
    /**
     * 每页内容，与首页发现相同
     */
    private List<MainContentInfosBean> contentInfos;
    /**
     * Each category carries only a display name and a URL string.
     */
    private List<MenuKindDetailsBean> menuKindDetails;
    /**
     * Banner entries; no default is assigned, so the list is null if never filled.
     */
    private List<BannerListBean> bannerList;

    public List<MainContentInfosBean> getContentInfos() {
        return contentInfos;
    }

    public List<MenuKindDetailsBean> getMenuKindDetails() {
        return menuKindDetails;
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    /**
     * 菜谱分类
     */
    public static class MenuKindDetailsBean {
        private String menuName;
        private String menuUrl;

        public String getMenuName() {
            return menuName;
        }

        public String getMenuUrl() {
            return menuUrl;
        }
    }

    /**
     * 轮播图；contentMd5 为空时点击不跳转
     */
    public static class BannerListBean {
        private String imgUrl;
        private String contentMd5;
        private String userMobile;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getContentMd5() {
            return contentMd5;
        }

        public String getUserMobile() {
            return userMobile;
        }
    }
}
