/*
 * Stand-in for OkGo's com.lzy.okgo.callback.StringCallback (outside library, no registry serves it).
 * All three methods are called on the main thread: onStart first, then onSuccess (2xx) or onError.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
