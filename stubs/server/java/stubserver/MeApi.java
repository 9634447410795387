// Stand-in for the app's backend, which can't be had here: sign-in, points, messages, my collections, comments, history and follows (issue 9).
package stubserver;

final class MeApi {

    private MeApi() {
    }

    /** Issue 9 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
