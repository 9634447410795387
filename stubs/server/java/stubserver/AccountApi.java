// Stand-in for the app's backend, which can't be had here: accounts — log in, register,
// passwords, SMS codes, the profile, the avatar upload, the online ping, the labels and the columns.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AccountApi {

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AccountApi api = new AccountApi(store);
        server.route("appsite/phoneUser/loginPhone", api::login);
        server.route("appsite/phoneUser/sendPhoneCheckCodeRegUser", api::sendRegisterCode);
        server.route("appsite/phoneUser/regUser", api::registerUser);
        server.route("appsite/sendPhoneCheckCode", api::sendResetCode);
        server.route("appsite/resetPsw", api::resetPassword);
        server.route("appsite/phoneUser/updatePsw", api::changePassword);
        server.route("appsite/phoneUser/selectUserInfo", api::userInfo);
        server.route("appsite/phoneUser/updateUserInfo", api::updateUserInfo);
        server.route("base/uploadFileMult", api::upload);
        server.route("appsite/phoneUser/online", api::online);
        server.route("appsite/phoneUser/selectMyLabel", api::myLabels);
        server.route("appsite/phoneUser/updateMyLabel", api::updateMyLabels);
        server.route("appsite/phoneUser/selectDicList", api::columns);
    }

    /** loginname, password -> data {token, roles, userID} */
    private Reply login(Req req) {
        Store.User u = store.userByPhone(req.param("loginname"));
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!u.password.equals(req.param("password"))) {
            return Reply.fail("密码错误");
        }
        String token = store.issueToken(u);
        String roles = store.isApprovedWorker(u) ? "worker" : "user";
        return Reply.json(Reply.map("status", "1", "msg", "登录成功",
                "data", Reply.map("token", token, "roles", roles, "userID", String.valueOf(u.id))));
    }

    /** phone (not registered yet) -> a code */
    private Reply sendRegisterCode(Req req) {
        String phone = req.param("phone");
        if (store.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        store.newCode(phone);
        return Reply.ok("验证码已发送");
    }

    /** loginname, CheckCode, password -> a new user */
    private Reply registerUser(Req req) {
        String phone = req.param("loginname");
        if (store.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!store.useCode(phone, req.param("CheckCode"))) {
            return Reply.fail("验证码错误");
        }
        store.addUser(phone, req.param("password"));
        return Reply.ok("注册成功");
    }

    /** phone (registered) -> a code */
    private Reply sendResetCode(Req req) {
        String phone = req.param("phone");
        if (store.userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        store.newCode(phone);
        return Reply.ok("验证码已发送");
    }

    /** phone, CheckCode, password -> the new password */
    private Reply resetPassword(Req req) {
        String phone = req.param("phone");
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!store.useCode(phone, req.param("CheckCode"))) {
            return Reply.fail("验证码错误");
        }
        u.password = req.param("password");
        return Reply.ok("密码重置成功");
    }

    /** token; password (old), newPassword */
    private Reply changePassword(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        if (!u.password.equals(req.param("password"))) {
            return Reply.fail("原密码错误");
        }
        u.password = req.param("newPassword");
        return Reply.ok("密码修改成功");
    }

    /** token -> data {user {name, sex, birthdate (ms), phonenum, photo, token (chat), grade, loginname}} */
    private Reply userInfo(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String grade = store.isApprovedWorker(u) ? "科普工作者" : "普通用户";
        return Reply.json(Reply.map("status", "1", "msg", "查询成功",
                "data", Reply.map("user", Reply.map(
                        "name", u.name,
                        "sex", u.sex,
                        "birthdate", Store.time(u.birthdate),
                        "phonenum", u.phone,
                        "photo", u.photo,
                        "token", u.rcToken,
                        "grade", grade,
                        "loginname", u.phone))));
    }

    /** token; name, sex, birthdate ("yyyy-MM-dd" or "yyyy-M-d"), photo (an uploaded file's name) */
    private Reply updateUserInfo(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        u.name = req.param("name", u.name);
        u.sex = req.param("sex", u.sex);
        u.photo = req.param("photo", u.photo);
        String birthdate = req.param("birthdate", "");
        if (!birthdate.isEmpty()) {
            u.birthdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Store.time(birthdate)));
        }
        return Reply.ok("修改成功");
    }

    /** token; multipart files -> data {fileName} (names comma-separated when several) */
    private Reply upload(Req req) {
        if (store.userByToken(req.token()) == null) {
            return Reply.needLogin();
        }
        if (req.files.isEmpty()) {
            return Reply.fail("没有收到文件");
        }
        List<String> names = new ArrayList<>();
        for (Req.Part part : req.files) {
            names.add(store.saveUpload(part.fileName, part.data));
        }
        return Reply.json(Reply.map("status", "1", "msg", "上传成功",
                "data", Reply.map("fileName", String.join(",", names))));
    }

    /** token -> the time of the ping is kept on the user */
    private Reply online(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        u.lastOnline = System.currentTimeMillis();
        return Reply.ok("在线");
    }

    /** token -> data: the chosen column ids, comma-separated, "" when none yet */
    private Reply myLabels(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", u.labels));
    }

    /** token; label: column ids, comma-separated */
    private Reply updateMyLabels(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        u.labels = req.param("label", "");
        return Reply.ok("保存成功");
    }

    /** -> count, list [{id, name, value}]: the columns (also the labels and the material types) */
    private Reply columns(Req req) {
        List<Object> list = new ArrayList<>();
        for (Store.Column c : store.columns) {
            list.add(Reply.map("id", c.id, "name", c.name, "value", c.value));
        }
        return Reply.json(Reply.map("status", "1", "count", list.size(), "list", list));
    }
}
