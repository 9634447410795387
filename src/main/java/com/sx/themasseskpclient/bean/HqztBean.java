/*
 * Holds four int fields, isLike, isCollection, praise and isFocuson, all read-only and 0 by
 * default.
 */
package com.sx.themasseskpclient.bean;

public class HqztBean {

    private int isLike;
    private int isCollection;
    private int praise;
    private int isFocuson;

    public int getIsLike() {
        return isLike;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public int getPraise() {
        return praise;
    }

    public int getIsFocuson() {
        return isFocuson;
    }
}
