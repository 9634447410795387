/*
 * Holds a status and one data object describing a product: name, photo and content strings plus
 * int credits, stock and distribution. Values are only read here; unset ints read as 0, and unset
 * strings and the data object as null.
 */
package com.sx.themasseskpclient.bean;

public class IntegralDetailBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String productname;
        private String photo;
        private String content;
        private int credits;
        private int stock;
        private int distribution;

        public String getProductname() {
            return productname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public int getCredits() {
            return credits;
        }

        public int getStock() {
            return stock;
        }

        public int getDistribution() {
            return distribution;
        }
    }
}
