// Stand-in for the app's backend, which can't be had here: one HTTP reply.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply: JSON in the shapes the app's beans read, an HTML page or a file. Status "1" is success;
 * a refusal is "0" with a short msg; a missing or stale token is "3", which the app answers by
 * opening the login screen.
 */
final class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int code;
    final String type;
    final byte[] body;

    private Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json;charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String page) {
        return new Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply file(String name, byte[] data) {
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, data);
    }

    static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(Exception e) {
        return new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":"1","msg":msg} */
    static Reply ok(String msg) {
        return json(map("status", "1", "msg", msg));
    }

    /** {"status":"0","msg":msg} */
    static Reply fail(String msg) {
        return json(map("status", "0", "msg", msg));
    }

    /** {"status":"3","msg":...}: no token, or one that is no longer the user's. */
    static Reply needLogin() {
        return json(map("status", "3", "msg", "请先登录"));
    }

    /** A JSON object from key, value, key, value, ...; null values are left out of the JSON. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
