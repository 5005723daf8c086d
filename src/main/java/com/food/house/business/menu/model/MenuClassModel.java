/*
 * Immutable cell: all three values are set once in the constructor and only read afterwards, and
 * the title flag decides which kind of cell the name belongs to.
 */
package com.food.house.business.menu.model;

/**
 * 菜谱分类页面右侧的一格：二级分类标题（带图片）或菜谱名
 */
public class MenuClassModel {
    private String name;
    private boolean title;
    private String url;

    public MenuClassModel(String name, boolean isTitle, String url) {
        this.name = name;
        this.title = isTitle;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public boolean isTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
