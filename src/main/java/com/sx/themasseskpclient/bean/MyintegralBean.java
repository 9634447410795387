/*
 * Holds a status, a userScore object with one int useScore, and a list of entries, each with
 * content text, an int score and a long creation time. The total and the list are separate, and
 * nothing here sums the list's scores into useScore.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class MyintegralBean {

    private String status;
    private UserScoreBean userScore;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public UserScoreBean getUserScore() {
        return userScore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class UserScoreBean {

        private int useScore;

        public int getUseScore() {
            return useScore;
        }
    }

    public static class ListBean {

        private String content;
        private int score;
        private long createTime;

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
