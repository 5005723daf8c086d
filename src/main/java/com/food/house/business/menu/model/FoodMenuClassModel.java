/*
 * Read-only three-level menu tree: first-level categories hold second-level entries, and each
 * entry holds a title, an image URL and a list of dish names.
 */
package com.food.house.business.menu.model;

import java.util.List;

/**
 * 菜谱分类：一级分类，每个一级分类下有若干二级分类及其菜谱名
 */
public class FoodMenuClassModel {

    /**
     * Top level of the tree; no default is assigned, so it is null if never filled.
     */
    private List<FirstCategoryDetailsBean> firstCategoryDetails;

    public List<FirstCategoryDetailsBean> getFirstCategoryDetails() {
        return firstCategoryDetails;
    }

    /**
     * 一级分类
     */
    public static class FirstCategoryDetailsBean {
        private String title;
        private List<DetailsBean> details;

        public String getTitle() {
            return title;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * 二级分类：标题、图片和菜谱名列表
         */
        public static class DetailsBean {
            /**
             * The title and image URL describe the second-level category itself, while its dish
             * names are in details.
             */
            private String menuTitle;
            private String menuImgUrl;
            /**
             * 菜谱名，空字符串不显示
             */
            private List<String> details;

            public String getMenuTitle() {
                return menuTitle;
            }

            public String getMenuImgUrl() {
                return menuImgUrl;
            }

            public List<String> getDetails() {
                return details;
            }
        }
    }
}
