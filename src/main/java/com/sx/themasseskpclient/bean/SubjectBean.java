/*
 * Holds a parsed response with a status string and a list of items under data.data, each item
 * having a photo, title, url and two int flags. The fields have no setters, so only reflection
 * such as Gson fills them.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class SubjectBean {

    private String status;
    private DataBeanX data;

    public String getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * May be null when the response lacks this key; the int fields of each item read 0 when
         * their keys are missing.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int home;
            private String photo;
            private String title;
            private String url;
            private int isQuestions;

            public int getHome() {
                return home;
            }

            public String getPhoto() {
                return photo;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public int getIsQuestions() {
                return isQuestions;
            }
        }
    }
}
