/*
 * Holds a parsed response whose list of items sits two levels down, under data.data, with each
 * item giving an id, title, photo and url. Nothing here assigns the fields, so they are set only
 * by reflection, as Gson does.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class SpecialListBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * Null when the key is absent from the response, so check it before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int id;
            private String title;
            private String photo;
            private String url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPhoto() {
                return photo;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
