// Stand-in for the app's backend, which can't be had here: topics, votes and questionnaires, the daily quiz (issue 8).
package stubserver;

final class TopicsApi {

    private TopicsApi() {
    }

    /** Issue 8 adds its endpoints here (server.route(path, handler)). */
    static void register(StubServer server, Store store) {
    }
}
