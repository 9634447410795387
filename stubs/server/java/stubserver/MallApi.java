// Stand-in for the app's backend, which can't be had here: the points mall and orders (issue 10).
package stubserver;

final class MallApi {

    private MallApi() {
    }

    /** Issue 10 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
