/*
 * Holds a nested list of entries reached by getData().getData(), each with an int id, title,
 * origin url, image string, int page view count and two long times. All fields are private and
 * only read here, so strings and lists stay null and numbers 0 unless filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class BrowsehisBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int id;
            private String title;
            private String originurl;
            /**
             * One string, not a list of images.
             */
            private String imgs;
            private int pageView;
            private long modifyTime;
            private long addTime;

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

            public int getPageView() {
                return pageView;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public long getAddTime() {
                return addTime;
            }
        }
    }
}
