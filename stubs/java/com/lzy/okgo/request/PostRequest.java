/*
 * Stand-in for OkGo's com.lzy.okgo.request.PostRequest (outside library, no registry serves it):
 * a form POST, sent as multipart/form-data when files are added or isMultipart(true) is set.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean multipart;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (fileList != null) {
            for (File file : fileList) {
                fileKeys.add(key);
                files.add(file);
            }
        }
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            body.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(MediaType.parse(type), file));
        }
        return body.build();
    }
}
