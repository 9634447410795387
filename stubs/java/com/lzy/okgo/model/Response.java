/*
 * Stand-in for OkGo's com.lzy.okgo.model.Response (outside library, no registry serves it):
 * the body and HTTP status code of a finished request (code -1 and a null body when the network failed).
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
