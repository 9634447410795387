/*
 * Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders (outside library, no registry serves it):
 * an ordered set of request headers.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
