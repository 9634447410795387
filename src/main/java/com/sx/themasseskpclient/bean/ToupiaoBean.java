/*
 * Holds a parsed response with a status string and a list under data.data, where each item has a
 * title, url, closed flag, count and two long time values. The fields have no setters and are
 * filled only by reflection such as Gson.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class ToupiaoBean {

    private String status;
    private DataBeanX data;

    public String getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String title;
            private String url;
            private int closed;
            private int count;
            /**
             * The key is matched case-sensitively, so createTime here differs from createtime in
             * WjdcBean.
             */
            private long createTime;
            private long endtime;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public int getClosed() {
                return closed;
            }

            public int getCount() {
                return count;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getEndtime() {
                return endtime;
            }
        }
    }
}
