/*
 * Holds one string field, data, with no setter.
 */
package com.sx.themasseskpclient.bean;

public class MylabelBean {

    private String data;

    public String getData() {
        return data;
    }
}
