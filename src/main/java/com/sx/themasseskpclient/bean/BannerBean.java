/*
 * Holds a status string and a list named count whose entries each carry an id, image, header and
 * HTML url as strings. Despite its name, getCount returns that list, not a number, and it is null
 * until the fields are filled from outside.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class BannerBean {

    private String status;
    private List<CountBean> count;

    public String getStatus() {
        return status;
    }

    public List<CountBean> getCount() {
        return count;
    }

    public static class CountBean {

        private String id;
        private String projectImg;
        private String header;
        private String htmlUrl;

        public String getId() {
            return id;
        }

        public String getProjectImg() {
            return projectImg;
        }

        public String getHeader() {
            return header;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }
    }
}
