/*
 * Holds a status string and a nested list of entries, each with an int id, a product name, int
 * credits, an int status code and a long creation time; an entry is read as
 * getData().getData().get(i). No code here sets the fields, so they keep Java defaults (null, 0)
 * until filled from outside, and either getData call can return null.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class AllOrderBean {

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
            private String productname;
            private int credits;
            private int status;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getProductname() {
                return productname;
            }

            public int getCredits() {
                return credits;
            }

            public int getStatus() {
                return status;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
