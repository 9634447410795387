/*
 * Stand-in for OkGo (com.lzy.okgo), an outside library that no registry here serves.
 * Only what the app calls: OkGo.post(url) and cancelTag(tag).
 * Requests are handed on to OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The requests sent under this tag that have not answered yet call back no more. */
    public void cancelTag(Object tag) {
        Request.cancel(tag);
    }
}
