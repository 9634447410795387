// Stand-in for the app's backend, which can't be had here: sign-in, points, messages, my collections, comments, history and follows.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

final class MeApi {

    private static final int PAGE = 10;
    private static final int SIGN_POINTS = 5;

    private final Store store;

    private MeApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        MeApi api = new MeApi(store);
        server.route("appsite/phoneUser/setSign", api::sign);
        server.route("appsite/phoneUser/selectSignList", api::signList);
        server.route("appsite/phoneUser/selectAllScore", api::scores);
        server.route("appsite/phoneUser/selectMyCollection", api::collections);
        server.route("appsite/phoneUser/selectCommentNewsList", api::comments);
        server.route("appsite/phoneUser/deleteComment", api::deleteComment);
        server.route("appsite/phoneUser/selectMyHistory", api::history);
        server.route("appsite/phoneUser/deleteMyHistory", api::clearHistory);
        server.route("appsite/phoneUser/selectMyFocuson", api::follows);
        server.route("appsite/phoneUser/selectMessageList", api::messages);
        server.route("appsite/phoneUser/deleteMessage", api::deleteMessages);
    }

    /** token -> status "1" signed now (points added), "2" signed already today, "3" not logged in */
    private Reply sign(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (u.signs.contains(today)) {
            return Reply.json(Reply.map("status", "2", "msg", "今天已签到"));
        }
        u.signs.add(today);
        store.score(u, "每日签到", SIGN_POINTS);
        return Reply.ok("签到成功，积分+" + SIGN_POINTS);
    }

    /** token; month "yyyy-MM" -> isSignin ("1" signed today), signinDate (the month's signed days), Cumulative (how many) */
    private Reply signList(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Integer> days = new ArrayList<>();
        for (String day : u.signs) {
            if (day.startsWith(req.param("month", "") + "-")) {
                days.add(Integer.parseInt(day.substring(8)));
            }
        }
        Collections.sort(days);
        boolean today = u.signs.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return Reply.json(Reply.map("status", "1", "isSignin", today ? "1" : "0", "signinDate", days,
                "Cumulative", days.size()));
    }

    /** token; pageNum -> userScore {useScore}, list: the score records, newest first */
    private Reply scores(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Score s : page(newestFirst(u.scores, s -> s.time), req)) {
            rows.add(Reply.map("content", s.content, "score", s.score, "createTime", Store.time(s.time)));
        }
        return Reply.json(Reply.map("status", "1", "userScore", Reply.map("useScore", u.points), "list", rows));
    }

    /** token; pageNum -> list: the collected articles, newest first (null when there are none) */
    private Reply collections(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Mark m : page(marks(store.collections, u), req)) {
            Store.News n = store.newsById(m.newsId);
            rows.add(Reply.map("id", n.id, "title", n.title, "originurl", n.originurl, "imgs", image(req, n),
                    "pageView", n.pageView, "modifyTime", n.time, "collectionTime", Store.time(m.time)));
        }
        return Reply.json(Reply.map("list", noneOnFirstPage(rows, req)));
    }

    /** token; pageNum -> data: the user's comments, newest first, with the comment each replies to and the replies to it */
    private Reply comments(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Store.Comment> mine = new ArrayList<>();
        for (Store.Comment c : store.comments) {
            if (c.userId == u.id) {
                mine.add(c);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Comment c : page(newestFirst(mine, c -> c.time), req)) {
            Store.News n = store.newsById(c.newsId);
            Store.Comment other = comment(c.pid);
            List<Object> replies = new ArrayList<>();
            for (Store.Comment r : store.comments) {
                if (r.pid == c.id && r.approved) {
                    replies.add(Reply.map("uname", name(store.userById(r.userId)), "content", r.content));
                }
            }
            rows.add(Reply.map("id", n.id, "commentId", c.id, "isOther", other == null ? 0 : 1,
                    "title", n.title, "originurl", n.originurl, "imgUrl", image(req, n),
                    "userName", name(u), "userHeaderUrl", u.photo.isEmpty() ? "" : "/" + u.photo,
                    "comment", c.content, "createTime", Store.time(c.time),
                    "otherName", other == null ? null : name(store.userById(other.userId)),
                    "otherContent", other == null ? null : other.content,
                    "replyList", replies.isEmpty() ? null : replies));
        }
        return Reply.json(Reply.map("data", noneOnFirstPage(rows, req)));
    }

    /** token; id (a comment of the user's; the replies to it go with it), isOther (not needed here) */
    private Reply deleteComment(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Comment c = comment(Integer.parseInt(req.param("id", "0")));
        if (c == null || c.userId != u.id) {
            return Reply.fail("评论不存在");
        }
        store.comments.remove(c);
        store.comments.removeIf(r -> r.pid == c.id);
        return Reply.ok("删除成功");
    }

    /** token; pageNum -> data {data: the viewed articles, latest visit first (null when there are none)} */
    private Reply history(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Mark m : page(marks(store.history, u), req)) {
            Store.News n = store.newsById(m.newsId);
            rows.add(Reply.map("id", n.id, "title", n.title, "originurl", n.originurl, "imgs", image(req, n),
                    "pageView", n.pageView, "modifyTime", Store.time(n.time), "addTime", Store.time(m.time)));
        }
        return Reply.json(Reply.map("data", Reply.map("data", noneOnFirstPage(rows, req))));
    }

    private Reply clearHistory(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        store.history.removeIf(m -> m.userId == u.id);
        return Reply.ok("已清空");
    }

    /** token; pageNum -> list: the followed articles, newest first; status "0" when there are none */
    private Reply follows(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Mark m : page(marks(store.follows, u), req)) {
            Store.News n = store.newsById(m.newsId);
            rows.add(Reply.map("title", n.title, "originurl", n.originurl, "imgs", image(req, n), "pageView", n.pageView));
        }
        if (noneOnFirstPage(rows, req) == null) {
            return Reply.fail("暂无关注");
        }
        return Reply.json(Reply.map("status", "1", "list", rows));
    }

    /** token; pageNum -> data {data: the user's messages, newest first} */
    private Reply messages(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Store.Message> mine = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (m.userId == u.id) {
                mine.add(m);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Message m : page(newestFirst(mine, m -> m.time), req)) {
            rows.add(Reply.map("id", m.id, "title", m.title, "content", m.content, "createTime", Store.time(m.time)));
        }
        return Reply.json(Reply.map("status", "1", "data", Reply.map("data", rows)));
    }

    /** token; ids (comma-separated) of the user's own messages */
    private Reply deleteMessages(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<String> ids = Arrays.asList(req.param("ids", "").split(","));
        if (!store.messages.removeIf(m -> m.userId == u.id && ids.contains(String.valueOf(m.id)))) {
            return Reply.fail("消息不存在");
        }
        return Reply.ok("删除成功");
    }

    // ---- helpers

    /** The user's marks in the list, newest first. */
    private static List<Store.Mark> marks(List<Store.Mark> all, Store.User u) {
        List<Store.Mark> mine = new ArrayList<>();
        for (Store.Mark m : all) {
            if (m.userId == u.id) {
                mine.add(m);
            }
        }
        return newestFirst(mine, m -> m.time);
    }

    /** By time, newest first; of equal times the later added first. */
    private static <T> List<T> newestFirst(List<T> items, Function<T, String> time) {
        List<T> sorted = new ArrayList<>(items);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((T t) -> Store.time(time.apply(t))).reversed());
        return sorted;
    }

    /** The page pageNum (from 1) of ten rows. */
    private static <T> List<T> page(List<T> items, Req req) {
        int from = Math.min((pageNum(req) - 1) * PAGE, items.size());
        return items.subList(from, Math.min(from + PAGE, items.size()));
    }

    private static int pageNum(Req req) {
        return Integer.parseInt(req.param("pageNum", "1"));
    }

    /** The callers show their empty view for a missing list on page 1, and keep what they show for [] on later pages. */
    private static List<Object> noneOnFirstPage(List<Object> rows, Req req) {
        return rows.isEmpty() && pageNum(req) == 1 ? null : rows;
    }

    private static String image(Req req, Store.News n) {
        return n.imgs.isEmpty() ? "" : req.absolute("uploadFiles/photo/" + n.imgs.get(0));
    }

    private static String name(Store.User u) {
        return u.name.isEmpty() ? u.phone : u.name;
    }

    private Store.Comment comment(int id) {
        for (Store.Comment c : store.comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
