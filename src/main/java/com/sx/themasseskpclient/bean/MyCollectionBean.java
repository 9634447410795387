/*
 * Holds a list of entries with an id, title, origin url, image string, page view count and two
 * times. The two times differ in type, with modifyTime a string and collectionTime a long, so they
 * cannot be handled by the same code without conversion.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class MyCollectionBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String originurl;
        private String imgs;
        private int pageView;
        private String modifyTime;
        private long collectionTime;

        public int getId() {
            return id;
        }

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

        public String getModifyTime() {
            return modifyTime;
        }

        public long getCollectionTime() {
            return collectionTime;
        }
    }
}
