/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (outside library, no registry serves it):
 * holds the result of a finished request (for a download, the written file).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + "}";
    }
}
