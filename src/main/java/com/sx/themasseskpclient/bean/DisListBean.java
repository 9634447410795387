/*
 * Holds an int count next to a list of entries with an int id, a name and a value; nothing here
 * ties count to the list's size.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class DisListBean {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String name;
        private String value;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
