/*
 * Holds a status and a list of entries with a title, origin url, image string and int page view
 * count; the entries have no id field.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class MyFocusonBean {

    private String status;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String originurl;
        private String imgs;
        private int pageView;

        public String getTitle() {
            return title;
        }

        public String getOriginurl() {
            return originurl;
        }

        public String getImgs() {
            return imgs;
        }

        public int getPageView() {
            return pageView;
        }
    }
}
