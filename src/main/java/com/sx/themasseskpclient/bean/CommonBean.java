/*
 * Holds a status and a message string, both only read here.
 */
package com.sx.themasseskpclient.bean;

public class CommonBean {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
