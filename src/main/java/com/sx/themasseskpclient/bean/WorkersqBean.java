/*
 * Holds a response whose list sits at the top level, with no status or data wrapper, unlike the
 * other beans. Each entry describes one record: who made it, the department and address, the
 * content, a photos string, and the verifier with a long date.
 */
package com.sx.themasseskpclient.bean;

import java.io.Serializable;
import java.util.List;

public class WorkersqBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable so an entry can be put into an Intent or Bundle as a whole; every field is a
     * primitive or String, so no extra work is needed.
     */
    public static class ListBean implements Serializable {

        private int id;
        /**
         * An int here, while the other beans keep status as a String.
         */
        private int status;
        private String userName;
        private String deptName;
        private String address;
        private String content;
        private String photos;
        private String verifierName;
        private long verifierDate;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getUserName() {
            return userName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getPhotos() {
            return photos;
        }

        public String getVerifierName() {
            return verifierName;
        }

        public long getVerifierDate() {
            return verifierDate;
        }
    }
}
