// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the app's calls under /dzkp/ from data held in memory (see Store and data.json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes each path below /dzkp/ (and the update service's paths outside it) to a handler. The areas register their handlers in {@link #start};
 * adding an area is one line there.
 */
public final class StubServer {

    /** Answers one request. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;

    private StubServer(Store store) {
        this.store = store;
    }

    /** java stubserver.StubServer PORT [DATA_FILE] (default stubs/server/data.json) */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("Stand-in server at http://127.0.0.1:" + server.port() + "/dzkp/");
    }

    /** Loads the data file and serves on 127.0.0.1:port (0 picks a free port) until {@link #stop}. */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(Store.load(dataFile));
        AccountApi.register(server, server.store);
        PagesApi.register(server, server.store);
        NewsApi.register(server, server.store);
        TopicsApi.register(server, server.store);
        MeApi.register(server, server.store);
        MallApi.register(server, server.store);
        WorkersApi.register(server, server.store);
        UpdateApi.register(server, server.store);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves this path below /dzkp/, e.g. "appsite/phoneUser/loginPhone", or a whole path outside it, e.g. "/apiv2/app/check". */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves every path below /dzkp/ that starts with the prefix; the handler finds the remainder in req.rest. */
    void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            synchronized (store) {
                reply = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e);
        }
        reply.send(exchange);
    }

    private Reply dispatch(Req req) throws Exception {
        Handler handler = routes.get(req.path);
        if (handler != null) {
            return handler.handle(req);
        }
        for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
            if (req.path.startsWith(e.getKey())) {
                req.rest = req.path.substring(e.getKey().length());
                return e.getValue().handle(req);
            }
        }
        return Reply.notFound();
    }
}
