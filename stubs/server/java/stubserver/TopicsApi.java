// Stand-in for the app's backend, which can't be had here: topics, votes and questionnaires, the daily quiz.
// The vote and questionnaire pages are plain HTML forms: the app opens them with the user's token
// (query auth_token), the form sends it back, and each vote or answer grows the counts the lists show.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToLongFunction;

final class TopicsApi {

    /** Rows per page of every list here (the app asks for the next page after a full one of 10). */
    static final int PAGE = 10;
    /** Quiz points for a right answer, and the most the quiz gives one user in a day. */
    static final int POINTS = 2;
    static final int DAILY_CAP = 10;

    private final Store store;
    private final Map<Integer, Long> quizStarts = new HashMap<>();   // user id -> when selectFive served them

    private TopicsApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        TopicsApi api = new TopicsApi(store);
        server.route("appsite/subject/selectList", api::topics);
        server.route("appsite/subjectNews/selectList", api::topicNews);
        server.route("appsite/vote/selectListNew", api::votesAndQuestionnaires);
        server.route("appsite/vote/selectList", api::votes);
        server.route("appsite/question/selectList", api::questionnaires);
        server.route("appsite/itemAnswerApp/selectFive", api::selectFive);
        server.route("appsite/itemAnswerApp/inserts", api::inserts);
        server.route("appsite/itemAnswerApp/selectToday", api::today);
        for (Store.Topic t : store.topics) {
            if (t.url.isEmpty()) {
                server.route(page(t), req -> Reply.html(api.topicPage(t)));
            }
        }
        for (Store.Vote v : store.votes) {
            Store.QuestionnaireItem only = new Store.QuestionnaireItem();   // a vote is one question
            only.options = v.options;
            server.route(v.url, req -> Reply.html(api.formPage(req, v.title, v.content, v.url, v.closed, v.voters,
                    Collections.singletonList(only), () -> { })));
        }
        for (Store.Questionnaire q : store.questionnaires) {
            server.route(q.url, req -> Reply.html(api.formPage(req, q.title, "", q.url,
                    q.closed, q.voters, q.questions, () -> q.count++)));
        }
    }

    // ---- topics

    /** pageNum, title (part of it), city -> status, data {data [{id, title, photo, url, home, isQuestions}]}, newest first */
    private Reply topics(Req req) {
        List<Store.Topic> all = new ArrayList<>();
        for (Store.Topic t : store.topics) {
            if (t.title.contains(req.param("title", ""))) {
                all.add(t);
            }
        }
        return list(req, all, t -> Store.time(t.time), t -> Reply.map("id", t.id, "title", t.title, "photo", t.photo,
                "url", t.url.isEmpty() ? "" : req.absolute(t.url), "home", t.home, "isQuestions", t.isQuestions));
    }

    /**
     * subId, pageNum -> data {data [{id, title, photos, modifyTime, pageView, originurl}], data2 the banner}.
     * One photo is a file name under uploadFiles/photo/, two or more are absolute addresses (as the rows load them).
     * The banner carries no id: the topic is not an article, so its page records no history.
     */
    private Reply topicNews(Req req) {
        Store.Topic t = null;
        for (Store.Topic each : store.topics) {
            if (String.valueOf(each.id).equals(req.param("subId"))) {
                t = each;
            }
        }
        if (t == null) {
            return Reply.fail("专题不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : page(t.news, req)) {
            Store.News n = store.newsById(id);
            List<String> photos = new ArrayList<>();
            for (String img : n.imgs) {
                photos.add(n.imgs.size() == 1 ? img : req.absolute("uploadFiles/photo/" + img));
            }
            rows.add(Reply.map("id", n.id, "title", n.title, "photos", String.join(",", photos),
                    "modifyTime", Store.time(n.time), "pageView", n.pageView, "originurl", n.originurl));
        }
        Map<String, Object> banner = Reply.map("photo", t.photo, "introduction", t.introduction,
                "url", req.absolute(page(t)), "originurl", page(t));
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", Reply.map("data", rows, "data2", banner)));
    }

    /** The page of a topic: its own url, or for a topic with a news list, web/topic/{id}.html. */
    private static String page(Store.Topic t) {
        return t.url.isEmpty() ? "web/topic/" + t.id + ".html" : t.url;
    }

    private String topicPage(Store.Topic t) {
        StringBuilder html = new StringBuilder(head(t.title)).append("<img src=\"/dzkp/uploadFiles/photo/")
                .append(esc(t.photo)).append("\" style=\"width:100%\">\n<p>").append(esc(t.introduction)).append("</p>\n");
        for (String paragraph : t.text) {
            html.append("<p>").append(esc(paragraph)).append("</p>\n");
        }
        for (int id : t.news) {
            Store.News n = store.newsById(id);
            html.append("<p><a href=\"/dzkp/").append(n.originurl).append("\">").append(esc(n.title)).append("</a></p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    // ---- votes and questionnaires

    /** token, pageNum -> status, data {voteData [...], questionData [...]}: one page of both together, newest first */
    private Reply votesAndQuestionnaires(Req req) {
        List<Object[]> all = new ArrayList<>();   // {create time, is a vote, row}
        for (Store.Vote v : store.votes) {
            all.add(new Object[]{Store.time(v.time), true, vote(req, v)});
        }
        for (Store.Questionnaire q : store.questionnaires) {
            all.add(new Object[]{Store.time(q.time), false, questionnaire(req, q)});
        }
        all.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> votes = new ArrayList<>();
        List<Object> questionnaires = new ArrayList<>();
        for (Object[] row : page(all, req)) {
            ((Boolean) row[1] ? votes : questionnaires).add(row[2]);
        }
        return Reply.json(Reply.map("status", "1", "msg", "查询成功",
                "data", Reply.map("voteData", votes, "questionData", questionnaires)));
    }

    /** token, pageNum -> status, data {data [votes]}, newest first */
    private Reply votes(Req req) {
        return list(req, store.votes, v -> Store.time(v.time), v -> vote(req, v));
    }

    /** token, pageNum -> status, data {data [questionnaires]}, newest first */
    private Reply questionnaires(Req req) {
        return list(req, store.questionnaires, q -> Store.time(q.time), q -> questionnaire(req, q));
    }

    /** The page of the items, newest first, as status, data {data [rows]}. */
    private static <T> Reply list(Req req, List<T> items, ToLongFunction<T> time, Function<T, Object> row) {
        List<T> all = new ArrayList<>(items);
        all.sort(Comparator.comparingLong(time).reversed());
        List<Object> rows = new ArrayList<>();
        page(all, req).forEach(t -> rows.add(row.apply(t)));
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", Reply.map("data", rows)));
    }

    private static Map<String, Object> vote(Req req, Store.Vote v) {
        int count = 0;
        for (Store.Option o : v.options) {
            count += o.count;
        }
        return Reply.map("id", v.id, "title", v.title, "content", v.content, "url", req.absolute(v.url),
                "closed", v.closed, "count", count, "createTime", Store.time(v.time),
                "starttime", Store.time(v.start), "endtime", Store.time(v.end));
    }

    private static Map<String, Object> questionnaire(Req req, Store.Questionnaire q) {
        return Reply.map("id", q.id, "title", q.title, "url", req.absolute(q.url), "closed", q.closed,
                "count", q.count, "questions", q.questions.size(), "createtime", Store.time(q.time),
                "endtime", Store.time(q.end));
    }

    /**
     * The page of a vote or a questionnaire: its questions with, while the user (query or form auth_token)
     * may take part, a form of radio buttons q{question id} = option id; the form's cast=1 with an answer
     * to every question counts one each and the user, once; without the form the counts are shown.
     */
    private String formPage(Req req, String title, String intro, String path, int closed, List<Integer> voters,
                            List<Store.QuestionnaireItem> items, Runnable counted) {
        Store.User u = store.userByToken(req.token());
        String note = u == null ? "请先登录" : closed != 0 ? "活动已结束" : voters.contains(u.id) ? "您已参与过" : null;
        if (note == null && req.param("cast") != null) {
            List<Store.Option> chosen = new ArrayList<>();
            for (Store.QuestionnaireItem item : items) {
                for (Store.Option o : item.options) {
                    if (String.valueOf(o.id).equals(req.param("q" + item.id))) {
                        chosen.add(o);
                    }
                }
            }
            if (chosen.size() < items.size()) {
                note = "请回答全部问题";
            } else {
                chosen.forEach(o -> o.count++);
                counted.run();
                voters.add(u.id);
                note = "提交成功，谢谢参与";
            }
        }
        boolean form = u != null && closed == 0 && !voters.contains(u.id);
        StringBuilder html = new StringBuilder(head(title)).append("<p>").append(esc(intro)).append("</p>\n");
        html.append(note == null ? "" : "<p id=\"note\">" + note + "</p>\n");
        html.append(form ? "<form method=\"post\" action=\"/dzkp/" + path + "\">\n<input type=\"hidden\" name=\"auth_token\" value=\""
                + esc(req.token()) + "\">\n<input type=\"hidden\" name=\"cast\" value=\"1\">\n" : "");
        for (Store.QuestionnaireItem item : items) {
            html.append(item.title == null ? "" : "<h4>" + esc(item.title) + "</h4>\n");
            for (Store.Option o : item.options) {
                html.append("<p>").append(form ? "<input type=\"radio\" name=\"q" + item.id + "\" value=\"" + o.id + "\"> " : "")
                        .append(esc(o.text)).append(form ? "" : " <small>" + o.count + "</small>").append("</p>\n");
            }
        }
        return html.append(form ? "<button type=\"submit\">提交</button></form>\n" : "").append("</body></html>\n").toString();
    }

    // ---- the daily quiz

    /** token -> status, data {itemBank [{id, content, rightKey (the right option's text), analysis, itemOptionsList [{id, options}]}]} */
    private Reply selectFive(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        List<Store.QuizQuestion> questions = new ArrayList<>(store.quiz);
        Collections.shuffle(questions);
        List<Map<String, Object>> bank = new ArrayList<>();
        for (Store.QuizQuestion q : questions.subList(0, Math.min(5, questions.size()))) {
            bank.add(Reply.map("id", q.id, "content", q.content, "rightKey", rightKey(q), "analysis", q.analysis,
                    "itemOptionsList", options(q)));
        }
        quizStarts.put(u.id, System.currentTimeMillis());
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", Reply.map("itemBank", bank)));
    }

    /**
     * token, results [{res, itemId, optionId, beginTime}] -> status, data {count, useTime, userIntegral, limit}.
     * The server grades by option id (res is the app's own view); each right answer earns POINTS until
     * the user's quiz points of the day reach DAILY_CAP, and limit is "1" from then on.
     */
    private Reply inserts(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int before = 0;
        for (Store.QuizAnswer a : store.quizAnswers) {
            if (a.userId == u.id && a.day.equals(day)) {
                before += a.points;
            }
        }
        int count = 0;
        int earned = 0;
        for (JsonElement e : JsonParser.parseString(req.param("results", "[]")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            Store.QuizQuestion q = question(r.get("itemId").getAsInt());
            if (q == null) {
                continue;
            }
            Store.QuizAnswer a = new Store.QuizAnswer();
            a.userId = u.id;
            a.itemId = q.id;
            a.optionId = r.get("optionId").getAsInt();
            a.right = a.optionId == q.answer;
            a.points = a.right ? Math.max(0, Math.min(POINTS, DAILY_CAP - before - earned)) : 0;
            a.beginTime = r.has("beginTime") ? r.get("beginTime").getAsString() : "";
            a.day = day;
            store.quizAnswers.add(a);
            count += a.right ? 1 : 0;
            earned += a.points;
        }
        if (earned > 0) {
            store.score(u, "天天答题", earned);
        }
        Long start = quizStarts.get(u.id);
        long useTime = start == null ? 0 : (System.currentTimeMillis() - start) / 1000;
        return Reply.json(Reply.map("status", "1", "msg", "提交成功", "data", Reply.map("count", count,
                "useTime", useTime, "userIntegral", earned, "limit", before + earned >= DAILY_CAP ? "1" : "0")));
    }

    /** token -> a bare array of today's answers, newest first: [{content, result, analysis, rightKey, getOptions, optionList}] */
    private Reply today(Req req) {
        Store.User u = store.userByToken(req.token());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.quizAnswers.size() - 1; i >= 0 && u != null; i--) {
            Store.QuizAnswer a = store.quizAnswers.get(i);
            Store.QuizQuestion q = question(a.itemId);
            if (a.userId == u.id && a.day.equals(day)) {
                rows.add(Reply.map("content", q.content, "result", a.right ? "1" : "0", "analysis", q.analysis,
                        "rightKey", rightKey(q), "getOptions", String.valueOf(a.optionId), "optionList", options(q)));
            }
        }
        return Reply.json(rows);
    }

    private Store.QuizQuestion question(int id) {
        for (Store.QuizQuestion q : store.quiz) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    private static String rightKey(Store.QuizQuestion q) {
        for (Store.Option o : q.options) {
            if (o.id == q.answer) {
                return o.text;
            }
        }
        return "";
    }

    private static List<Map<String, Object>> options(Store.QuizQuestion q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Option o : q.options) {
            list.add(Reply.map("id", o.id, "options", o.text));
        }
        return list;
    }

    // ---- helpers

    /** The page of pageNum (1 when absent) of PAGE rows. */
    private static <T> List<T> page(List<T> all, Req req) {
        int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * PAGE;
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>\n<h2>" + esc(title) + "</h2>\n";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
