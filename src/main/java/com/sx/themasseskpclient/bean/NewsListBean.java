/*
 * Holds a status and a data object carrying an int page count, pages, and the entry list reached
 * by getData().getData(). Each entry has an id, title, origin url, image string, int size, a dd
 * string, page views, createTime, orignfrom and videoTime strings, and like and comment counts.
 * Nothing here checks the entries against pages; all fields are only read and keep their defaults
 * until filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class NewsListBean {

    private String status;
    private DataBeanX data;

    public String getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private int pages;
        private List<DataBean> data;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int id;
            private String title;
            private String originurl;
            private String imgs;
            private int size;
            private String dd;
            private int pageView;
            /**
             * A String here, while the other beans with a createTime store it as a long.
             */
            private String createTime;
            private String orignfrom;
            private String videoTime;
            private int likeNum;
            private int commentNum;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getOriginurl() {
                return originurl;
            }

            public String getImgs() {
                return imgs;
            }

            public int getSize() {
                return size;
            }

            public String getDd() {
                return dd;
            }

            public int getPageView() {
                return pageView;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getOrignfrom() {
                return orignfrom;
            }

            public String getVideoTime() {
                return videoTime;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public int getCommentNum() {
                return commentNum;
            }
        }
    }
}
