/*
 * Holds one list of entries, each with four string fields: id, name, userName and photo. Nothing
 * in the class assigns them, so getList returns null until the fields are filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class AllkpBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String name;
        private String userName;
        private String photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
