// Stand-in for the app's backend, which can't be had here: science workers and science material —
// a user's worker applications (send, read, delete while pending), the approved workers' list, one user's
// name and photo for the chat, and the science material form. Approval is not done here: the data file
// holds the approved and refused applications.
package stubserver;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WorkersApi {

    private static final int PAGE_SIZE = 10;

    private final Store store;

    private WorkersApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        WorkersApi api = new WorkersApi(store);
        server.route("appsite/worker/selectById", api::applications);
        server.route("appsite/worker/insert", api::apply);
        server.route("appsite/worker/deleteById", api::delete);
        server.route("appsite/worker/selectInfo", api::approved);
        server.route("appsite/phoneUser/selectByUserId", api::userById);
        server.route("appsite/fodder/insert", api::addMaterial);
    }

    /**
     * token; userId (the caller's own; the token decides) -> list [{id, status, userName, deptName, address,
     * content, photos (a JSON array in a string), verifierName, verifierDate (ms)}], newest first
     */
    private Reply applications(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Store.Worker> mine = new ArrayList<>();
        for (Store.Worker w : store.workers) {
            if (w.userId == u.id) {
                mine.add(w);
            }
        }
        mine.sort((a, b) -> a.time.equals(b.time) ? b.id - a.id : Long.compare(Store.time(b.time), Store.time(a.time)));
        List<Object> list = new ArrayList<>();
        for (Store.Worker w : mine) {
            boolean decided = w.status != 0;
            list.add(Reply.map("id", w.id, "status", w.status, "userName", w.userName, "deptName", w.deptName,
                    "address", w.address, "content", w.content, "photos", new Gson().toJson(w.photos),
                    "verifierName", decided ? w.verifierName : null,
                    "verifierDate", decided ? Store.time(w.verifierDate) : null));
        }
        return Reply.json(Reply.map("status", "1", "list", list));
    }

    /** token; userName, deptName, address, content; files (images) -> a pending application */
    private Reply apply(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Worker w = new Store.Worker();
        for (Store.Worker other : store.workers) {
            w.id = Math.max(w.id, other.id);
        }
        w.id++;
        w.userId = u.id;
        w.status = 0;
        w.userName = req.param("userName", "");
        w.deptName = req.param("deptName", "");
        w.address = req.param("address", "");
        w.content = req.param("content", "");
        for (Req.Part part : req.files) {
            w.photos.add(store.saveUpload(part.fileName, part.data));
        }
        w.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        store.workers.add(w);
        return Reply.ok("申请已提交，请等待审核");
    }

    /** token; id -> the caller's own application is removed while it is pending */
    private Reply delete(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String id = req.param("id", "");
        for (Store.Worker w : store.workers) {
            if (String.valueOf(w.id).equals(id) && w.userId == u.id) {
                if (w.status != 0) {
                    return Reply.fail("申请已审核，不能删除");
                }
                store.workers.remove(w);
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail("申请不存在");
    }

    /** token; pageNum (from 1) -> list [{id (the worker's user id), name, userName (login name), photo}], 10 a page */
    private Reply approved(Req req) {
        if (store.userByToken(req.token()) == null) {
            return Reply.needLogin();
        }
        List<Object> list = new ArrayList<>();
        int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * PAGE_SIZE;
        int at = 0;
        for (Store.Worker w : store.workers) {
            Store.User worker = store.userById(w.userId);
            if (w.status != 1 || worker == null) {
                continue;
            }
            if (at >= from && at < from + PAGE_SIZE) {
                list.add(Reply.map("id", String.valueOf(worker.id), "name", w.userName,
                        "userName", worker.phone, "photo", worker.photo));
            }
            at++;
        }
        return Reply.json(Reply.map("status", "1", "list", list));
    }

    /** token; userId -> name, photo (a path below /dzkp/, "" for none) */
    private Reply userById(Req req) {
        if (store.userByToken(req.token()) == null) {
            return Reply.needLogin();
        }
        Store.User u = store.userById(Integer.parseInt(req.param("userId", "0")));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.json(Reply.map("status", "1", "name", u.name,
                "photo", u.photo.isEmpty() ? "" : "uploadFiles/photo/" + u.photo));
    }

    /** token; title, typeId (a column id), content; files (up to 9 images) -> the material is kept */
    private Reply addMaterial(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String title = req.param("title", "");
        String content = req.param("content", "");
        Store.Column type = null;
        for (Store.Column c : store.columns) {
            if (String.valueOf(c.id).equals(req.param("typeId"))) {
                type = c;
            }
        }
        if (title.isEmpty() || content.isEmpty() || type == null) {
            return Reply.fail("请填写标题、类型和内容");
        }
        if (req.files.size() > 9) {
            return Reply.fail("最多上传9张图片");
        }
        Store.Fodder f = new Store.Fodder();
        f.id = store.fodders.size() + 1;
        f.userId = u.id;
        f.typeId = type.id;
        f.title = title;
        f.content = content;
        for (Req.Part part : req.files) {
            f.photos.add(store.saveUpload(part.fileName, part.data));
        }
        f.time = System.currentTimeMillis();
        store.fodders.add(f);
        return Reply.ok("上传成功");
    }
}
