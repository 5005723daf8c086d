/*
 * Holds a list of comment entries, each a plain bean of display text, a like count, the viewer's
 * own like flag and a commentMd5 string, with getters, setters and a one-line debug string.
 */
package com.food.house.business.detailpage.model;

import java.util.List;

public class CommentDetailsModel {

    /**
     * Stays null until setCommentDetails is called; the getter then returns the same list instance
     * that was passed in, not a copy.
     */
    private List<CommentDetailsBean> commentDetails;

    public List<CommentDetailsBean> getCommentDetails() {
        return commentDetails;
    }

    public void setCommentDetails(List<CommentDetailsBean> commentDetails) {
        this.commentDetails = commentDetails;
    }

    @Override
    public String toString() {
        // A null list prints as commentDetails=null; otherwise the list's own toString runs, and
        // that calls each bean's toString below.
        return "CommentDetailsModel{" +
                "commentDetails=" + commentDetails +
                '}';
    }

    /**
     * Static nested, so a bean needs no outer CommentDetailsModel instance; every field is set
     * only through its setter, and none is checked.
     */
    public static class CommentDetailsBean {
        private String nickName;
        /**
         * Defaults to 0, and mythumbUp to false, until the setter runs; the setter takes any int,
         * negative values included.
         */
        private int thumbUpCount;
        private String content;
        private String headImgUrl;
        private String showTime;
        private boolean mythumbUp;
        private String commentMd5;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getThumbUpCount() {
            return thumbUpCount;
        }

        public void setThumbUpCount(int thumbUpCount) {
            this.thumbUpCount = thumbUpCount;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public boolean isMythumbUp() {
            return mythumbUp;
        }

        public void setMythumbUp(boolean mythumbUp) {
            this.mythumbUp = mythumbUp;
        }

        public String getCommentMd5() {
            return commentMd5;
        }

        public void setCommentMd5(String commentMd5) {
            this.commentMd5 = commentMd5;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes, so a null one prints as nickName='null', while
            // the int and boolean print bare.
            return "CommentDetailsBean{" +
                    "nickName='" + nickName + '\'' +
                    ", thumbUpCount=" + thumbUpCount +
                    ", content='" + content + '\'' +
                    ", headImgUrl='" + headImgUrl + '\'' +
                    ", showTime='" + showTime + '\'' +
                    ", mythumbUp=" + mythumbUp +
                    ", commentMd5='" + commentMd5 + '\'' +
                    '}';
        }
    }
}
