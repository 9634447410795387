// Stand-in for the app's backend, which can't be had here: the latest app build for self-update (issue 12).
package stubserver;

final class UpdateApi {

    private UpdateApi() {
    }

    /** Issue 12 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
