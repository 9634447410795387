/*
 * Holds one record: content, result, analysis and rightKey strings, a string field named
 * getOptions, and a list of options that each have an int id and text. The getter for the
 * getOptions field is named getGetOptions, so that field is read through the doubled prefix.
 */
package com.sx.themasseskpclient.bean;

import java.util.List;

public class DatijlBean {

    private String content;
    private String result;
    private String analysis;
    private String rightKey;
    private String getOptions;
    private List<OptionListBean> optionList;

    public String getContent() {
        return content;
    }

    public String getResult() {
        return result;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getRightKey() {
        return rightKey;
    }

    public String getGetOptions() {
        return getOptions;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public static class OptionListBean {

        private int id;
        private String options;

        public int getId() {
            return id;
        }

        public String getOptions() {
            return options;
        }
    }
}
