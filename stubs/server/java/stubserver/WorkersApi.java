// Stand-in for the app's backend, which can't be had here: science workers and science material (issue 11).
package stubserver;

final class WorkersApi {

    private WorkersApi() {
    }

    /** Issue 11 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
