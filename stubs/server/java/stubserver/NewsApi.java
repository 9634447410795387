// Stand-in for the app's backend, which can't be had here: news lists, banners, search, likes, collections, comments, follows, history.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The home page (banners, the recommended list; its topic is TopicsApi's), the column lists and the search, and
 * what a user does on an article: the visit recorded, like, collect, comment or reply, follow. Lists are
 * newest first, 10 rows a page. Images in list rows are absolute addresses (the rows load them as given).
 */
final class NewsApi {

    private static final int PAGE = 10;
    private static final int VIDEO_TYPE = 105;   // TjListAdapter2 shows a row of this newTypeId as a video

    private final Store store;

    private NewsApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        NewsApi api = new NewsApi(store);
        server.route("appsite/selectLoopList", api::banners);
        server.route("appsite/phoneUser/selectTJList", api::recommended);
        server.route("appsite/phoneUser/selectNewsList", api::newsList);
        server.routePrefix("appsite/web/details/", api::visit);
        server.route("appsite/phoneUser/selectAll", api::state);
        server.route("appsite/phoneUser/insertPraise", api::praise);
        server.route("appsite/phoneUser/setCollection", api::collect);
        server.route("appsite/phoneUser/CommentAll", api::comment);
        server.route("appsite/phoneUser/setFocuson", api::follow);
    }

    /** -> count [{id (the article's), projectImg, header, htmlUrl (the article page, absolute)}] */
    private Reply banners(Req req) {
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : store.banners) {
            Store.News n = store.newsById(b.newsId);
            list.add(Reply.map("id", String.valueOf(n.id), "projectImg", b.img, "header", b.header,
                    "htmlUrl", req.absolute(n.originurl)));
        }
        return Reply.json(Reply.map("status", "1", "count", list));
    }

    /** token; pageNum -> the news of the user's chosen columns (all when none chosen), with like and comment counts */
    private Reply recommended(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<String> labels = Arrays.asList(u.labels.split(","));
        List<Object> list = new ArrayList<>();
        for (Store.News n : newestFirst()) {
            if (u.labels.isEmpty() || labels.contains(String.valueOf(n.column))) {
                Map<String, Object> row = row(req, n);
                row.put("newTypeId", n.video ? VIDEO_TYPE : n.column);
                list.add(row);
            }
        }
        return page(req, list);
    }

    /** pageNum; value (a column's value, "" or absent for all), title (part of it, for search); city is not kept */
    private Reply newsList(Req req) {
        String value = req.param("value", "");
        String title = req.param("title", "");
        List<Object> list = new ArrayList<>();
        for (Store.News n : newestFirst()) {
            if ((value.isEmpty() || value.equals(columnValue(n))) && n.title.contains(title)) {
                list.add(row(req, n));
            }
        }
        return page(req, list);
    }

    /** appsite/web/details/{id}; token optional: one more view, and the visit in the user's history */
    private Reply visit(Req req) {
        Store.News n = news(req.rest);
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        n.pageView++;
        Store.User u = store.userByToken(req.token());
        if (u != null) {
            store.history.remove(store.mark(store.history, u, n.id));
            store.history.add(mark(u, n));
        }
        return Reply.ok("已记录");
    }

    /** id; token optional -> {praise, isLike, isCollection, isFocuson} (1 yes, 2 no) */
    private Reply state(Req req) {
        Store.News n = news(req.param("id"));
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        Store.User u = store.userByToken(req.token());
        return Reply.json(Reply.map("praise", n.praise,
                "isLike", has(store.likes, u, n), "isCollection", has(store.collections, u, n),
                "isFocuson", has(store.follows, u, n)));
    }

    /** token; id, isLike (1 like, 2 unlike) */
    private Reply praise(Req req) {
        return set(req, store.likes, "isLike", "点赞成功", "取消成功", "已经点过赞了", "还没有点赞");
    }

    /** token; id, isCollection (1 collect, 2 uncollect) */
    private Reply collect(Req req) {
        return set(req, store.collections, "isCollection", "收藏成功", "取消收藏", "已经收藏过了", "还没有收藏");
    }

    /** token; id, isFocuson (1 follow, 2 unfollow) */
    private Reply follow(Req req) {
        return set(req, store.follows, "isFocuson", "关注成功", "取消关注", "已经关注过了", "还没有关注");
    }

    /** Sets (param key 1) or clears (2) the user's mark on the article; a like also counts in its praise. */
    private Reply set(Req req, List<Store.Mark> marks, String key, String set, String cleared, String already, String notYet) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        Store.News n = news(req.param("id"));
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        boolean on = "1".equals(req.param(key));
        if (!toggle(marks, u, n, on)) {
            return Reply.fail(on ? already : notYet);
        }
        if (marks == store.likes) {
            n.praise += on ? 1 : -1;
        }
        return Reply.ok(on ? set : cleared);
    }

    /**
     * token; id, content; userId and pid (the author and id of the comment replied to) for a reply, which
     * its author finds in their messages. The comment waits for review: the article page shows approved ones only.
     */
    private Reply comment(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        Store.News n = news(req.param("id"));
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("评论内容为空");
        }
        Store.Comment c = new Store.Comment();
        if (req.param("pid") != null) {
            Store.Comment parent = null;
            for (Store.Comment other : store.comments) {
                if (String.valueOf(other.id).equals(req.param("pid")) && other.newsId == n.id) {
                    parent = other;
                }
            }
            if (parent == null) {
                return Reply.fail("回复的评论不存在");
            }
            c.pid = parent.id;
            store.message(store.userById(parent.userId), "评论回复",
                    (u.name.isEmpty() ? u.phone : u.name) + " 回复了你的评论：" + content);
        }
        for (Store.Comment other : store.comments) {
            c.id = Math.max(c.id, other.id);
        }
        c.id++;
        c.newsId = n.id;
        c.userId = u.id;
        c.content = content;
        c.time = now();
        store.comments.add(c);
        return Reply.ok("评论成功，等待审核");
    }

    // ---- helpers

    private List<Store.News> newestFirst() {
        List<Store.News> list = new ArrayList<>(store.news);
        list.sort((a, b) -> Long.compare(Store.time(b.time), Store.time(a.time)));
        return list;
    }

    /** A list row as NewsListBean / TjListBean read it. */
    private Map<String, Object> row(Req req, Store.News n) {
        List<String> imgs = new ArrayList<>();
        for (String img : n.imgs) {
            imgs.add(req.absolute("uploadFiles/photo/" + img));
        }
        int comments = 0;
        for (Store.Comment c : store.comments) {
            if (c.newsId == n.id && c.approved) {
                comments++;
            }
        }
        return Reply.map("id", n.id, "title", n.title, "originurl", n.originurl, "imgs", String.join(",", imgs),
                "size", n.size, "dd", n.from, "pageView", n.pageView, "createTime", n.time, "orignfrom", n.from,
                "videoTime", n.videoTime, "likeNum", n.praise, "commentNum", comments);
    }

    /** {"status":"1","data":{"pages":N,"data":[the rows of page pageNum]}} */
    private static Reply page(Req req, List<Object> rows) {
        int pageNum = Math.max(1, Integer.parseInt(req.param("pageNum", "1")));
        int from = Math.min(rows.size(), (pageNum - 1) * PAGE);
        List<Object> pageRows = rows.subList(from, Math.min(rows.size(), from + PAGE));
        int pages = (rows.size() + PAGE - 1) / PAGE;
        return Reply.json(Reply.map("status", "1", "data", Reply.map("pages", pages, "data", pageRows)));
    }

    private String columnValue(Store.News n) {
        for (Store.Column c : store.columns) {
            if (c.id == n.column) {
                return c.value;
            }
        }
        return "";
    }

    /** The article of an id param ("null" or absent when the app lost it), or null. */
    private Store.News news(String id) {
        try {
            return store.newsById(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 1 when the (logged-in) user has a mark on the article, else 2. */
    private int has(List<Store.Mark> marks, Store.User u, Store.News n) {
        return u != null && store.mark(marks, u, n.id) != null ? 1 : 2;
    }

    /** Adds (on) or removes the user's mark; false when it is already so. */
    private boolean toggle(List<Store.Mark> marks, Store.User u, Store.News n, boolean on) {
        Store.Mark m = store.mark(marks, u, n.id);
        if ((m != null) == on) {
            return false;
        }
        if (on) {
            marks.add(mark(u, n));
        } else {
            marks.remove(m);
        }
        return true;
    }

    private static Store.Mark mark(Store.User u, Store.News n) {
        Store.Mark m = new Store.Mark();
        m.userId = u.id;
        m.newsId = n.id;
        m.time = now();
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
