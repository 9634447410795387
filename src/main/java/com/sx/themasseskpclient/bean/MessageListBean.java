/*
 * Holds a status and a nested list, reached by getData().getData(), of entries with an int id, a
 * title, content and a long creation time. Fields are only read here and keep their defaults, null
 * or 0, until filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class MessageListBean {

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

            private int id;
            private String title;
            private String content;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
