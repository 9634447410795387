/*
 * Sends a form body by POST and returns the reply as text, blocking until it finishes.
 */
package com.sx.themasseskpclient.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的表单 POST（在子线程调用）
 */
public class Httputils {

    /**
     * @param body 表单内容，如 a=1&b=2
     * @return 返回的文本，失败时为 ""
     */
    public static String doPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each have their own 10 second limit, so a call can block for
            // about 20 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // Written as UTF-8 to match the form content type; a null body throws and ends up as
            // "" through the catch.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other code, 201 or 204 included, returns "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, early returns and exceptions included.
                conn.disconnect();
            }
        }
    }
}
