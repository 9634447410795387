/*
 * Holds a status, a message and one data object with three int counters (count, useTime,
 * userIntegral) and a limit kept as a string. There are no setters, so the fields keep their
 * defaults until filled from outside, and getData returns null then.
 */
package com.sx.themasseskpclient.bean;

public class DatiTjBean {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int count;
        private int useTime;
        private int userIntegral;
        private String limit;

        public int getCount() {
            return count;
        }

        public int getUseTime() {
            return useTime;
        }

        public int getUserIntegral() {
            return userIntegral;
        }

        public String getLimit() {
            return limit;
        }
    }
}
