/*
 * Carries six values, integral, result, limit and optionId as ints and flg and rightKey as
 * strings, through plain getters and setters. Nothing is validated or derived, so an unset int
 * reads 0 and an unset string reads null.
 */
package com.sx.themasseskpclient.bean;

public class DaantijiaoBean{

    private int integral;
    private String flg;
    private int result;
    private String rightKey;
    private int limit;
    private int optionId;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getFlg() {
        return flg;
    }

    public void setFlg(String flg) {
        this.flg = flg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRightKey() {
        return rightKey;
    }

    public void setRightKey(String rightKey) {
        this.rightKey = rightKey;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }



}
