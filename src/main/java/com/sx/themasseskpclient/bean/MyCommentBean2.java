/*
 * Holds a list of entries, each with ids, a title, url, image and user fields, the comment text
 * with a long creation time, fields for another party (isOther, otherName, otherContent) and a
 * list of replies. Every field is read-only except isexpand, the one field with a setter, so
 * outside code can change it on an entry after the list is filled.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class MyCommentBean2 {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int commentId;
        private int isOther;
        private String title;
        private String originurl;
        private String imgUrl;
        private String userName;
        private String userHeaderUrl;
        private String comment;
        private long createTime;
        private String otherName;
        private String otherContent;
        private List<ReplyListBean> replyList;
        /**
         * A String, not a boolean; nothing here decides its values.
         */
        private String isexpand;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }

        public int getIsOther() {
            return isOther;
        }

        public String getTitle() {
            return title;
        }

        public String getOriginurl() {
            return originurl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHeaderUrl() {
            return userHeaderUrl;
        }

        public String getComment() {
            return comment;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getOtherName() {
            return otherName;
        }

        public String getOtherContent() {
            return otherContent;
        }

        public List<ReplyListBean> getReplyList() {
            return replyList;
        }

        public String getIsexpand() {
            return isexpand;
        }

        public void setIsexpand(String isexpand) {
            this.isexpand = isexpand;
        }

        /**
         * Each reply keeps only a user name and its text.
         */
        public static class ReplyListBean {

            private String uname;
            private String content;

            public String getUname() {
                return uname;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
