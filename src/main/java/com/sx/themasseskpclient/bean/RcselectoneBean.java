/*
 * Holds two read-only strings, name and photo.
 */
package com.sx.themasseskpclient.bean;

public class RcselectoneBean {

    private String name;
    private String photo;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
