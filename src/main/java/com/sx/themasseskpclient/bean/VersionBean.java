/*
 * Holds a parsed version response: a build version string and a download URL under data, both null
 * when absent.
 */
package com.sx.themasseskpclient.bean;

public class VersionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String buildVersion;
        private String downloadURL;

        public String getBuildVersion() {
            return buildVersion;
        }

        public String getDownloadURL() {
            return downloadURL;
        }
    }
}
