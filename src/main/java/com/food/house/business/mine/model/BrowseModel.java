/*
 * Browsing-history response: a flag that tells whether the entries are the user's own history, and
 * the entries, which extend the shared home content bean with a collect count and a saved flag.
 */
package com.food.house.business.mine.model;

import com.food.house.business.home.model.MainContentInfosBean;

import java.util.List;

/**
 * 浏览记录
 */
public class BrowseModel {
    /**
     * 是否有浏览记录；没有时 details 是推荐内容
     */
    private boolean hasScanHistory;
    /**
     * Holds either history or recommendations depending on hasScanHistory, so the flag must be
     * read before the list is labeled.
     */
    private List<DetailsBean> details;

    public boolean isHasScanHistory() {
        return hasScanHistory;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * 浏览过的内容，另带收藏数和是否已收藏
     */
    public static class DetailsBean extends MainContentInfosBean {
        //收藏数
        private int collectCount;
        //当前用户是否已收藏
        private boolean hasSaveContent;

        public int getCollectCount() {
            return collectCount;
        }

        public boolean isHasSaveContent() {
            return hasSaveContent;
        }
    }
}
