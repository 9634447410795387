/*
 * Holds a parsed response whose data carries two separate lists, voteData and questionData, whose
 * item types differ in their fields and in key casing. The nested wjandtp class stands apart from
 * the parse tree: it has setters for the union of both item types' fields plus an isvote string.
 * Code can therefore copy items of either list into one common type and handle them as one list.
 * Fields in the parse classes have no setters, so only reflection such as Gson fills them.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class WjandTpBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Read from the voteData key; it may be null on its own even when questionData is present,
         * so check each list separately.
         */
        private List<VoteDataBean> voteData;
        /**
         * Read from the questionData key and null when that key is absent.
         */
        private List<QuestionDataBean> questionData;

        public List<VoteDataBean> getVoteData() {
            return voteData;
        }

        public List<QuestionDataBean> getQuestionData() {
            return questionData;
        }

        /**
         * Carries content, ticket and starttime, which the question items lack, and spells its
         * creation key createTime.
         */
        public static class VoteDataBean {

            private int id;
            private String title;
            private String content;
            private String url;
            private int closed;
            private int count;
            private int ticket;
            private long createTime;
            private long starttime;
            private long endtime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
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

            public int getTicket() {
                return ticket;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getStarttime() {
                return starttime;
            }

            public long getEndtime() {
                return endtime;
            }
        }

        /**
         * Carries questions and userid in place of content, ticket and starttime.
         */
        public static class QuestionDataBean {

            private int id;
            private String title;
            private String url;
            private int closed;
            private int count;
            private int questions;
            private int userid;
            /**
             * Spelled createtime in lower case here but createTime in VoteDataBean, since each
             * must equal its response key; the getters differ in the same way.
             */
            private long createtime;
            private long endtime;

            public int getId() {
                return id;
            }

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

            public int getQuestions() {
                return questions;
            }

            public int getUserid() {
                return userid;
            }

            public long getCreatetime() {
                return createtime;
            }

            public long getEndtime() {
                return endtime;
            }
        }
    }

    /**
     * A mutable holder that takes the fields of both list item types through setters, so votes and
     * questions can share one type; id, content, ticket, questions and userid can be set here but
     * have no getter.
     */
    public static class wjandtp {

        private int id;
        private String title;
        private String content;
        private String url;
        private int closed;
        private int count;
        private int ticket;
        private int questions;
        private int userid;
        /**
         * Filled from getCreateTime() of a vote item or getCreatetime() of a question item, as the
         * casing differs between the two types.
         */
        private long createTime;
        /**
         * Only vote items carry a start time, so it stays 0 for a copied question item unless set.
         */
        private long starttime;
        private long endtime;
        /**
         * Kept as a String, not a boolean, so null means it was never set.
         */
        private String isvote;

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getClosed() {
            return closed;
        }

        public void setClosed(int closed) {
            this.closed = closed;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTicket(int ticket) {
            this.ticket = ticket;
        }

        public void setQuestions(int questions) {
            this.questions = questions;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getIsvote() {
            return isvote;
        }

        public void setIsvote(String isvote) {
            this.isvote = isvote;
        }
    }
}
