/*
 * Holds a status and a data object that wraps a list of products, each with an int id, name, photo
 * and int stock. Entries are reached by getData().getList().get(i), and either getter returns null
 * if its field was never filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class IntegralMallBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String productname;
            private String photo;
            private int stock;

            public int getId() {
                return id;
            }

            public String getProductname() {
                return productname;
            }

            public String getPhoto() {
                return photo;
            }

            public int getStock() {
                return stock;
            }
        }
    }
}
