/*
 * Holds a status, a message and a data object with token, roles and userID strings; roles is a
 * single string, not a list. All fields are only read here.
 */
package com.sx.themasseskpclient.bean;

public class LoginBean {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        private String roles;
        private String userID;

        public String getToken() {
            return token;
        }

        public String getRoles() {
            return roles;
        }

        public String getUserID() {
            return userID;
        }
    }
}
