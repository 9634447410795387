/*
 * Holds a data object with two parts: a list of entries reached by getData().getData(), each with
 * an int id, title, photos string, long modifyTime, page views and origin url; and one Data2Bean
 * reached by getData().getData2(), with string id, photo, introduction, url and originurl. All
 * fields are only read here and default to null or 0.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class SpecialDetailBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;
        private Data2Bean data2;

        public List<DataBean> getData() {
            return data;
        }

        public Data2Bean getData2() {
            return data2;
        }

        public static class DataBean {

            private int id;
            private String title;
            /**
             * One string, not a list of photos.
             */
            private String photos;
            private long modifyTime;
            private int pageView;
            private String originurl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPhotos() {
                return photos;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public int getPageView() {
                return pageView;
            }

            public String getOriginurl() {
                return originurl;
            }
        }

        /**
         * Unlike DataBean, its id is a String, and it carries both url and originurl.
         */
        public static class Data2Bean {

            private String id;
            private String photo;
            private String introduction;
            private String url;
            private String originurl;

            public String getId() {
                return id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getUrl() {
                return url;
            }

            public String getOriginurl() {
                return originurl;
            }
        }
    }
}
