// Stand-in for the app's backend, which can't be had here: the files under /dzkp/uploadFiles/photo/
// and the article pages at their originurl paths (plus the page of a topic that has a url).
package stubserver;

final class PagesApi {

    private PagesApi() {
    }

    static void register(StubServer server, Store store) {
        server.routePrefix("uploadFiles/photo/", req -> {
            byte[] data = store.file(req.rest);
            return data == null ? Reply.notFound() : Reply.file(req.rest, data);
        });
        for (Store.News n : store.news) {
            server.route(n.originurl, req -> Reply.html(article(store, n)));
        }
        for (Store.Topic t : store.topics) {
            if (!t.url.isEmpty()) {
                server.route(t.url, req -> Reply.html(topic(t)));
            }
        }
    }

    /**
     * The article: its follow button calls android.gz(...) and the page's GZstatus('1'|'2') shows
     * the state; each approved comment offers a reply through android.showToast({userID, username, pid}).
     */
    private static String article(Store store, Store.News n) {
        StringBuilder html = new StringBuilder(head(n.title))
                .append("<script>\n")
                .append("function GZstatus(s) { document.getElementById('gz').innerHTML = s == '2' ? '已关注' : '+ 关注'; }\n")
                .append("function reply(a) { android.showToast(JSON.stringify({userID: a.getAttribute('data-user'),")
                .append(" username: a.getAttribute('data-name'), pid: a.getAttribute('data-pid')})); }\n")
                .append("</script>\n<h2>").append(esc(n.title)).append("</h2>\n")
                .append("<p>").append(esc(n.from)).append(" · ").append(esc(n.time))
                .append(" <button id=\"gz\" onclick=\"android.gz('").append(n.id).append("')\">+ 关注</button></p>\n");
        if (n.video) {
            html.append("<p>[视频 ").append(esc(n.videoTime)).append("]</p>\n");
        }
        for (String img : n.imgs) {
            html.append("<img src=\"/dzkp/uploadFiles/photo/").append(esc(img)).append("\" style=\"width:100%\">\n");
        }
        for (String paragraph : n.text) {
            html.append("<p>").append(esc(paragraph)).append("</p>\n");
        }
        html.append("<h3>评论</h3>\n");
        for (Store.Comment c : store.comments) {
            if (c.newsId != n.id || !c.approved) {
                continue;
            }
            Store.User author = store.userById(c.userId);
            String name = displayName(author);
            html.append("<div class=\"comment\"><b>").append(esc(name)).append("</b> ");
            for (Store.Comment parent : store.comments) {
                if (parent.id == c.pid) {
                    html.append("回复 ").append(esc(displayName(store.userById(parent.userId)))).append("：");
                }
            }
            html.append(esc(c.content)).append(" <small>").append(esc(c.time)).append("</small> ")
                    .append("<a href=\"javascript:void(0)\" data-user=\"").append(author.id)
                    .append("\" data-name=\"").append(esc(name)).append("\" data-pid=\"").append(c.id)
                    .append("\" onclick=\"reply(this)\">回复</a></div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String topic(Store.Topic t) {
        StringBuilder html = new StringBuilder(head(t.title)).append("<h2>").append(esc(t.title)).append("</h2>\n");
        html.append("<img src=\"/dzkp/uploadFiles/photo/").append(esc(t.photo)).append("\" style=\"width:100%\">\n");
        for (String paragraph : t.text) {
            html.append("<p>").append(esc(paragraph)).append("</p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String displayName(Store.User u) {
        return u.name.isEmpty() ? u.phone : u.name;
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>\n";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
