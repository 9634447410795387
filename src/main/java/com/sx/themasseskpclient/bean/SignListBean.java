/*
 * Holds a Cumulative count, an isSignin string and a signinDate list of integers behind plain
 * accessors; being Serializable, it can travel whole through Java serialization, and the list is
 * stored and returned as given, not copied.
 */
package com.sx.themasseskpclient.bean;

import java.io.Serializable;
import java.util.List;

public class SignListBean implements Serializable {

    private int Cumulative;
    private String isSignin;
    private List<Integer> signinDate;

    public int getCumulative() {
        return Cumulative;
    }

    public void setCumulative(int Cumulative) {
        this.Cumulative = Cumulative;
    }

    public String getIsSignin() {
        return isSignin;
    }

    public void setIsSignin(String isSignin) {
        this.isSignin = isSignin;
    }

    public List<Integer> getSigninDate() {
        return signinDate;
    }

    public void setSigninDate(List<Integer> signinDate) {
        this.signinDate = signinDate;
    }
}
