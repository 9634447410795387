/*
 * Holds the parsed reply to an upload: a status, a message and, under data, the stored file name.
 */
package com.sx.themasseskpclient.bean;

public class UploadImgBean {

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

        private String fileName;

        public String getFileName() {
            return fileName;
        }
    }
}
