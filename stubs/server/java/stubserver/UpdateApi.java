// Stand-in for the app's backend, which can't be had here: the latest app build for self-update,
// at the update service's own path /apiv2/app/check (outside /dzkp/), and the push registration id of a user.
package stubserver;

import java.nio.charset.StandardCharsets;

final class UpdateApi {

    private static final String DOWNLOAD = "/apiv2/app/download/";

    private final Store store;

    private UpdateApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        UpdateApi api = new UpdateApi(store);
        server.route("/apiv2/app/check", api::check);
        server.routePrefix(DOWNLOAD, api::download);
        server.route("appsite/phoneUser/updateRegistrationIds", api::updateRegistrationIds);
    }

    /** _api_key, appKey -> data {buildVersion, downloadURL} of the latest build in the data file */
    private Reply check(Req req) {
        if (req.param("_api_key", "").isEmpty() || req.param("appKey", "").isEmpty()) {
            return Reply.fail("缺少 _api_key 或 appKey");
        }
        Store.AppBuild b = store.appBuild;
        return Reply.json(Reply.map("status", "1", "data", Reply.map(
                "buildVersion", b.buildVersion,
                "downloadURL", "http://" + req.header("Host") + DOWNLOAD + b.fileName)));
    }

    /**
     * The build's file. No real package of the app can be had here, so its bytes are a stand-in text;
     * the app's own package check refuses to install it.
     */
    private Reply download(Req req) {
        Store.AppBuild b = store.appBuild;
        if (!req.rest.equals(b.fileName)) {
            return Reply.notFound();
        }
        return Reply.file(b.fileName, ("stand-in build " + b.buildVersion + " " + b.fileName)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** auth_token header, registrationIds -> kept on the user */
    private Reply updateRegistrationIds(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        u.registrationIds = req.param("registrationIds");
        return Reply.ok("更新成功");
    }
}
