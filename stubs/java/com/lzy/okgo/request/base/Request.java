/*
 * Stand-in for OkGo's com.lzy.okgo.request.base.Request (outside library, no registry serves it):
 * collects tag, headers and params and sends the request through OkHttp. A header or param whose
 * value is null is left out. The callback runs on the main thread, unless OkGo.cancelTag cancelled
 * the request first.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private volatile boolean canceled;

    /** The requests sent and not yet answered. */
    private static final Set<Request<?, ?>> pending = Collections.synchronizedSet(new HashSet<Request<?, ?>>());

    /** Cancels the unanswered requests under this tag (OkGo.cancelTag). */
    public static void cancel(Object tag) {
        // Only the callback is suppressed in this stub: the OkHttp call still runs and reaches the
        // server. OkGo's cancelTag, by contrast, cancels the OkHttp calls whose tag matches.
        synchronized (pending) {
            for (Request<?, ?> request : pending) {
                if (tag != null && tag.equals(request.tag)) {
                    request.canceled = true;
                }
            }
        }
    }

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        for (Map.Entry<String, String> e : httpHeaders.headersMap.entrySet()) {
            headers(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract RequestBody generateRequestBody();

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request<String, ? extends Request> self = (Request<String, ? extends Request>) (Request) this;
        pending.add(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.header(e.getKey(), e.getValue());
                }
                builder.post(generateRequestBody());
                OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The IOException is dropped here. OkGo's Response would carry it through
                        // getException(), which this stub's Response lacks.
                        deliver(self, main, callback, new Response<String>(null, -1), false);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        try (okhttp3.Response r = response) {
                            String body = r.body().string();
                            deliver(self, main, callback, new Response<>(body, r.code()), r.isSuccessful());
                        } catch (IOException e) {
                            deliver(self, main, callback, new Response<String>(null, -1), false);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(final Request<?, ?> request, Handler main, final StringCallback callback,
                                final Response<String> response, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                pending.remove(request);
                if (request.canceled) {
                    return;
                }
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
