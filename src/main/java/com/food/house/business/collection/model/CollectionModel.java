package com.food.house.business.collection.model;

import com.food.house.business.home.model.MainContentInfosBean;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectionModel {
    /**
     * 是否有已收藏的内容；没有时 contentDetails 是推荐内容
     */
    private boolean saveContent;
    /**
     * Null when the response leaves it out, so callers must check before using it.
     */
    private List<ContentDetailsBean> contentDetails;

    public boolean isSaveContent() {
        return saveContent;
    }

    public List<ContentDetailsBean> getContentDetails() {
        return contentDetails;
    }

    /**
     * 收藏的内容，与首页内容相同
     */
    public static class ContentDetailsBean extends MainContentInfosBean {
    }
}
