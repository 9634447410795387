// Stand-in for the app's backend, which can't be had here: news lists, banners, search, likes, collections, comments, follows, history (issue 7).
package stubserver;

final class NewsApi {

    private NewsApi() {
    }

    /** Issue 7 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
