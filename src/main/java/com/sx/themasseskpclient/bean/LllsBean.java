/*
 * Holds six string fields that have setters but no getters, so nothing in this class returns the
 * values once set.
 */
package com.sx.themasseskpclient.bean;

public class LllsBean {

    private String id;
    private String title;
    private String from;
    private String time;
    private String oid;
    private String ourl;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }
}
