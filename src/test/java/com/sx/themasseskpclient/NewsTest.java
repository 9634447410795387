/*
 * Drives the home screen, its column lists, search and the article pages through Robolectric,
 * against an HTTP server backed by a Store whose records each test reads and edits. The tests
 * check what the screens show and which activities they start. Private helpers build the main
 * activity and return once its tabs exist, reach into the first tab's nested recycler rows
 * (banner, topic, news list), tap views and capture the intent each tap starts, and collect the
 * title each list row shows. Tests change Store records before building a screen so the expected
 * text can be traced, and they poll for asynchronous network results instead of assuming an order.
 */
package com.sx.themasseskpclient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sx.themasseskpclient.activity.ChangeInfoActivity;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.activity.ListItemDetailActivity2;
import com.sx.themasseskpclient.activity.ListItemDetailActivity3;
import com.sx.themasseskpclient.activity.ListItemDetailActivity5;
import com.sx.themasseskpclient.activity.LoginActivity;
import com.sx.themasseskpclient.activity.SearchActivity;
import com.sx.themasseskpclient.net.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 18: the home tabs and lists, search, and the article pages. */
public class NewsTest extends AppTest {

    /**
     * setup() runs the create, start and resume lifecycle. The tabs come from a network answer, so
     * this returns only once at least one tab exists, and callers can index tabs straight away.
     */
    private static MainActivity main() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tabs(m).getTabCount() > 0);
        return m;
    }

    private static TabLayout tabs(MainActivity m) {
        return m.findViewById(R.id.tablayouta);
    }

    /** The view of the home pager's page at this position, once made. */
    private static View page(MainActivity m, int position) {
        // homePage comes from AppTest; the null check lets callers poll until the pager has made
        // that page instead of failing early.
        Fragment f = homePage(m, position);
        return f == null ? null : f.getView();
    }

    /** The first tab's row (0 banner, 1 topic, 2 list). */
    private static View firstTabRow(MainActivity m, int row) throws Exception {
        // The row holder exists only after the page's data has been laid out, so this waits for it
        // before reading itemView.
        RecyclerView outer = page(m, 0).findViewById(R.id.rl_f);
        waitFor(() -> outer.findViewHolderForAdapterPosition(row) != null);
        return outer.findViewHolderForAdapterPosition(row).itemView;
    }

    /** The first tab's news list, once it shows rows. */
    private static RecyclerView firstTabList(MainActivity m) throws Exception {
        // Row 2 holds its own recycler with the same id rl_f. Searching from the row's view finds
        // that inner list, not the outer one found in firstTabRow.
        RecyclerView list = firstTabRow(m, 2).findViewById(R.id.rl_f);
        // An adapter alone is not enough: the rows must also be laid out before callers look up
        // holders by position.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * performClick runs the listener synchronously. getNextStartedActivity takes the intent off
     * the shadow's queue, so each tap consumes one intent and gives null if the click started
     * nothing.
     */
    private static Intent tap(MainActivity m, View v) {
        v.performClick();
        return shadowOf(m).getNextStartedActivity();
    }

    /**
     * The count includes any footer the adapter adds, which is why some checks expect 12 + 1 or 10
     * + 1.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * The titles each row shows (footer left out), each row bound as the list binds it: into a new
     * holder, and into a recycled one that last showed another row.
     */
    private static List<String> shown(RecyclerView list) {
        // Binds each position i into a fresh holder and, for every other position of the same view
        // type, into a holder first bound to that position. Each title in a visible block goes
        // into a per-row set. If a binding leaves a stale block visible, the set gets a second
        // title and the comparison with the expected list fails. A position whose view has none of
        // these blocks visible adds nothing, which keeps the footer out.
        RecyclerView.Adapter ad = list.getAdapter();
        // Each pair is a row-layout block and the title view inside it; a row is expected to show
        // exactly one of these blocks.
        int[][] blocks = {{R.id.ll_none, R.id.tv_title_no}, {R.id.ll_one, R.id.tv_title_l},
                {R.id.ll_big_img, R.id.tv_title_bigimg}, {R.id.ll_shiping, R.id.tv_title}};
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            Set<String> row = new TreeSet<>();
            // last = -1 is the fresh holder with no earlier binding; each later value simulates
            // recycling from one other position.
            for (int last = -1; last < ad.getItemCount(); last++) {
                RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
                // A recycled holder only ever comes back to a position of its own view type, so
                // other types are skipped.
                if (last >= 0 && ad.getItemViewType(last) == ad.getItemViewType(i)) {
                    ad.bindViewHolder(h, last);
                }
                ad.bindViewHolder(h, i);
                for (int[] b : blocks) {
                    View block = h.itemView.findViewById(b[0]);
                    if (block != null && block.getVisibility() == View.VISIBLE) {
                        row.add(((TextView) h.itemView.findViewById(b[1])).getText().toString());
                    }
                }
            }
            // The TreeSet drops duplicates from repeated bindings, so a correctly bound row adds
            // exactly one title.
            titles.addAll(row);
        }
        return titles;
    }

    /** The titles of news from..to. */
    private static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        // Both ends are inclusive: titles(1, 12) gives twelve titles, in id order.
        for (int id = from; id <= to; id++) {
            titles.add(store().newsById(id).title);
        }
        return titles;
    }

    /** The article opened from the first tab's list row 0 (the newest of 科技前沿, news 1), its page loaded. */
    private static ListItemDetailActivity article() throws Exception {
        MainActivity m = main();
        // Row 0 of the first tab's list is expected to be news 1, and the tests that use article()
        // rely on that id.
        Intent open = tap(m, firstTabList(m).findViewHolderForAdapterPosition(0).itemView);
        assertEquals("1", open.getStringExtra("idd"));
        ListItemDetailActivity a = Robolectric.buildActivity(ListItemDetailActivity.class, open).setup().get();
        // The page has to count as loaded before the activity's actions run.
        loaded(a.findViewById(R.id.wv_detail));
        return a;
    }

    /** The WebView's report that its page has loaded. */
    private static void loaded(WebView wv) {
        // Robolectric does not render pages, so reporting progress 100 to the activity's chrome
        // client stands for a finished load and triggers whatever the activity does at that point.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
    }
    /**
     * Fetches a URL from the server without the app, to check that a loaded page really holds the
     * expected content.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body
            // and throws if the body is empty.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static Store.Mark mark(List<Store.Mark> marks, Store.User u, int newsId) {
        // Gives null when the user has no mark on that news, which the tests use to check toggling
        // off.
        return store().mark(marks, u, newsId);
    }

    @Test
    public void loggedInHomeHasRecommendedTabFirstThenTheColumns() throws Exception {
        // The activity is built and destroyed while the store's monitor is held, so its tab
        // request can only be answered after the screen is gone.
        synchronized (store()) {   // the server answers the tabs only once the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
        }
        // No OkHttp call in flight means the late answer has arrived.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Draining the main looper delivers the callbacks that late answer posted, aimed at the
        // destroyed screen, before the signed-in screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        signIn("13800000003");   // labels: columns 3 and 6 (视频)
        store().newsById(17).size = 1;   // a big picture, after a text-only row
        store().newsById(22).imgs.clear();   // a video with no picture: no play mark
        MainActivity m = main();
        TabLayout tabs = tabs(m);
        // Signed in, the bar has one extra tab ahead of one tab per column.
        assertEquals(1 + store().columns.size(), tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        for (int i = 0; i < store().columns.size(); i++) {
            assertEquals(store().columns.get(i).name, tabs.getTabAt(i + 1).getText());
        }
        RecyclerView list = firstTabList(m);
        // shown keeps position order, so this fixes both which news the first tab lists and their
        // order.
        assertEquals(Arrays.asList(22, 17, 23, 18, 24, 19, 25).stream().map(id -> store().newsById(id).title)
                .collect(Collectors.toList()), shown(list));
        // A holder of type 0 is bound to position 0 (news 22, its pictures cleared) and then to
        // position 2 (news 23). The play mark must come back after the first binding hid it.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 0);
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.img_bof).getVisibility());
        View video = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_shiping).getVisibility());
        assertEquals("03:20", ((TextView) video.findViewById(R.id.tv_sjcd)).getText());
        // The profile icon opens the change-info screen when a user is signed in.
        assertEquals(ChangeInfoActivity.class.getName(), tap(m, m.findViewById(R.id.img_grzx)).getComponent().getClassName());
    }

    @Test
    public void offlineHomeShowsRetryThatLoadsTheTabsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored halfway through the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a disconnected mobile network, the activity shows its retry view instead of the
        // main content.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, m.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.swiperefresh).getVisibility());
        // Retry while still offline only shows the toast and leaves the content hidden.
        m.findViewById(R.id.tv_cxjz).performClick();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online, the same retry reveals the content and requests the tabs.
        m.findViewById(R.id.tv_cxjz).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_main).getVisibility());
        // Signed out there is no extra first tab, so the count equals the columns and tab 0 is the
        // first column.
        waitFor(() -> tabs(m).getTabCount() == store().columns.size());
        assertEquals("科技前沿", tabs(m).getTabAt(0).getText());
    }

    @Test
    public void firstTabBannerTopicAndListWithLoadMoreOpenTheirPages() throws Exception {
        MainActivity m = main();
        ViewGroup banner = (ViewGroup) firstTabRow(m, 0).findViewById(R.id.banner);
        // Child 0 of the banner is its pager and child 1 its caption; pager pages appear only once
        // the banner data has arrived.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals("空间站里的一天", ((TextView) banner.getChildAt(1)).getText());
        Intent bannerPage = tap(m, pager.getChildAt(0));
        assertEquals(ListItemDetailActivity2.class.getName(), bannerPage.getComponent().getClassName());
        // The banner passes an absolute URL built on Urls.INDEX, while list rows pass a relative
        // path such as web/news/12.html.
        assertEquals(Urls.INDEX + "web/news/20.html", bannerPage.getStringExtra("url"));
        assertEquals("20", bannerPage.getStringExtra("idd"));

        View topic = firstTabRow(m, 1);
        waitFor(() -> "防灾减灾知识竞赛".equals(((TextView) topic.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("我要答题", ((TextView) topic.findViewById(R.id.tv_title2)).getText());
        Intent topicPage = tap(m, topic.findViewById(R.id.ll_zt));
        assertEquals(ListItemDetailActivity5.class.getName(), topicPage.getComponent().getClassName());
        assertEquals(Urls.INDEX + "web/topic/2.html", topicPage.getStringExtra("url"));

        RecyclerView list = firstTabList(m);
        View more = firstTabRow(m, 2).findViewById(R.id.tv_jzgd);
        // The first page holds ten news; the load-more view stays visible, and clicking it asks
        // for the next page.
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Twelve rows means the second page added the two remaining news of this column.
        waitFor(() -> rows(list) == 12);
        assertEquals(titles(1, 12), shown(list));   // 科技前沿, newest first, each row once
        // Position 11 is the twelfth row, news 12.
        Intent row = tap(m, list.findViewHolderForAdapterPosition(11).itemView);
        assertEquals(ListItemDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("web/news/12.html", row.getStringExtra("url"));
        assertEquals("12", row.getStringExtra("idd"));
    }

    @Test
    public void columnListRefreshesAndLoadsMorePageByPage() throws Exception {
        signIn("13800000001");
        MainActivity m = main();
        // Signed in, tab 0 is the extra first tab, so tab 1 holds the first column.
        tabs(m).getTabAt(1).select();
        waitFor(() -> page(m, 1) != null && ((RecyclerView) page(m, 1).findViewById(R.id.rl_f)).getAdapter() != null);
        RecyclerView list = page(m, 1).findViewById(R.id.rl_f);
        assertEquals(titles(1, 10), shown(list));
        // Scrolling far past the end brings the footer into view, which requests the next page;
        // the +1 is the footer row.
        list.scrollBy(0, 100000);   // to the footer: the next page
        waitFor(() -> rows(list) == 12 + 1);
        assertEquals(titles(1, 12), shown(list));

        // The view count is changed on the server only, so seeing 999 in the row proves the pull
        // re-fetched the data.
        store().newsById(1).pageView = 999;
        pull((SwipeRefreshLayout) page(m, 1).findViewById(R.id.swipe_refresh_layout));
        // A refresh starts again from the first page: ten rows plus the footer.
        waitFor(() -> rows(list) == 10 + 1);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("科普日报   浏览: 999", ((TextView) first.findViewById(R.id.tv_from_l)).getText().toString());
        Intent row = tap(m, first);
        assertEquals(ListItemDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("1", row.getStringExtra("idd"));
    }

    @Test
    public void videoColumnShowsVideoRows() throws Exception {
        MainActivity m = main();
        // Signed out, tab index equals column index, so column 5 is tab 5.
        Store.Column videos = store().columns.get(5);
        String value = videos.value;
        videos.value = "0";   // the first answer is empty
        tabs(m).getTabAt(5).select();
        assertEquals("视频", tabs(m).getTabAt(5).getText());
        waitFor(() -> page(m, 5) != null);
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        RecyclerView list = page(m, 5).findViewById(R.id.rl_f);
        // After an empty first answer the list has no adapter at all.
        assertNull(list.getAdapter());
        // Restoring the value before the pull makes the second request return the column's four
        // videos.
        videos.value = value;
        SwipeRefreshLayout swipe = page(m, 5).findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4 + 1, rows(list));
        // Position 1 holds news 23, shown with the video block and its length.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_shiping).getVisibility());
        assertEquals("02:45", ((TextView) row.findViewById(R.id.tv_sjcd)).getText());
        Intent open = tap(m, row);
        assertEquals("23", open.getStringExtra("idd"));
        assertEquals("web/news/23.html", open.getStringExtra("url"));
    }

    @Test
    public void searchFindsArticlesOpensThemWithTheirIdAndKeepsHistoryTags() throws Exception {
        Store.User u = signIn("13800000002");
        // Giving the first two results different picture counts lets a recycled row prove that the
        // picture view is recomputed.
        store().newsById(22).imgs.addAll(Arrays.asList("n2b.png", "n2c.png"));
        store().newsById(23).imgs.add("n6b.png");
        MainActivity m = main();
        Intent open = tap(m, m.findViewById(R.id.img_search));
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText text = s.findViewById(R.id.edt_search);
        // An empty query shows the toast without searching.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入您想要搜索的内容", ShadowToast.getTextOfLatestToast());

        text.setText("视频");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = s.findViewById(R.id.lv_search);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(4, results.getAdapter().getCount());
        ListAdapter found = results.getAdapter();   // 23's two pictures in the row that showed 22's three
        // Result 0's row is passed back as the convertView for result 1, then reused again for
        // result 0, so each binding must set img_s's visibility itself.
        View row = found.getView(1, found.getView(0, null, results), results);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.img_s).getVisibility());
        assertEquals(View.VISIBLE, found.getView(0, row, results).findViewById(R.id.img_s).getVisibility());
        // Clicking result 0 opens its article with id 22 in the idd extra.
        shadowOf(results).performItemClick(0);
        Intent article = shadowOf(s).getNextStartedActivity();
        assertEquals("22", article.getStringExtra("idd"));
        ListItemDetailActivity a = Robolectric.buildActivity(ListItemDetailActivity.class, article).setup().get();
        // A like made from an article opened by search is recorded against news 22.
        a.findViewById(R.id.img_dz).performClick();
        waitFor(() -> mark(store().likes, u, 22) != null);

        text.setText("没有这样的文章");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no results shows the empty view.
        waitFor(() -> s.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        // A new search screen built from the same intent shows the stored history: the newest
        // keyword first, the earlier one second.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ViewGroup tags = again.findViewById(R.id.flowlayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("没有这样的文章", ((TextView) tags.getChildAt(0)).getText());
        // Tapping the earlier tag runs that search again and gets the same four results.
        tags.getChildAt(1).performClick();
        ListView again2 = again.findViewById(R.id.lv_search);
        waitFor(() -> again2.getAdapter() != null && again2.getAdapter().getCount() == 4);

        // Clearing asks for confirmation. After the positive button the tags go, and a fresh
        // screen shows none, so the clearing was stored, not only displayed.
        again.findViewById(R.id.im_clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tags.getChildCount() == 0);
        assertEquals(0, ((ViewGroup) Robolectric.buildActivity(SearchActivity.class, open).setup().get()
                .findViewById(R.id.flowlayout)).getChildCount());
    }

    @Test
    public void articleRecordsVisitAndTakesLikeCollectCommentReplyFollowShare() throws Exception {
        Store.User u = signIn("13800000001");
        ListItemDetailActivity a = article();
        WebView wv = a.findViewById(R.id.wv_detail);
        assertEquals(Urls.INDEX + "web/news/1.html", shadowOf(wv).getLastLoadedUrl());
        // The WebView request carries the token saved under userandpwd in a custom header.
        assertEquals(app().getSharedPreferences("userandpwd", Context.MODE_PRIVATE).getString("token", ""),
                shadowOf(wv).getLastAdditionalHttpHeaders().get("cen_xczhapp_token"));
        assertTrue(get(shadowOf(wv).getLastLoadedUrl()).contains("量子计算机是怎样工作的"));
        // Opening the article records a visit for the signed-in user; the view count is then read
        // from the store.
        waitFor(() -> mark(store().history, u, 1) != null);
        assertEquals(321, store().newsById(1).pageView);
        TextView praise = a.findViewById(R.id.tv_pview);
        // The praise count arrives asynchronously, so the test waits for the start value before
        // toggling.
        waitFor(() -> "12".equals(praise.getText().toString()));

        // Each like click toggles: the count goes 12 to 13 and back, and the store's mark and
        // praise follow.
        a.findViewById(R.id.img_dz).performClick();
        waitFor(() -> "13".equals(praise.getText().toString()));
        assertNotNull(mark(store().likes, u, 1));
        a.findViewById(R.id.img_dz).performClick();
        waitFor(() -> "12".equals(praise.getText().toString()));
        assertNull(mark(store().likes, u, 1));
        assertEquals(12, store().newsById(1).praise);

        // Collecting also toggles, with one toast for adding and another for removing.
        a.findViewById(R.id.img_sc).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(mark(store().collections, u, 1));
        a.findViewById(R.id.img_sc).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(mark(store().collections, u, 1));

        EditText edit = a.findViewById(R.id.edt_pl);
        // New comments are found by index from this size, so they must be appended in sending
        // order.
        int before = store().comments.size();
        edit.setText("讲得真好");
        a.findViewById(R.id.tv_fb).performClick();
        waitFor(() -> "评论成功，请等候审核".equals(ShadowToast.getTextOfLatestToast()));
        // The bridge object registered under the name android receives the page's reply link as
        // JSON; it switches the input into reply mode and sets a hint naming that user.
        ListItemDetailActivity.AndroidtoJs js = (ListItemDetailActivity.AndroidtoJs) shadowOf(wv).getJavascriptInterface("android");
        js.showToast("{\"userID\":\"2\",\"username\":\"李晓\",\"pid\":\"1\"}");   // the page's 回复 link
        assertEquals("回复 李晓", edit.getHint().toString());
        edit.setText("谢谢");
        a.findViewById(R.id.tv_fb).performClick();
        waitFor(() -> store().comments.size() == before + 2);
        Store.Comment comment = store().comments.get(before), reply = store().comments.get(before + 1);
        assertTrue("讲得真好".equals(comment.content) && comment.pid == 0 && comment.userId == u.id);
        // The reply keeps the replied comment's id as pid and waits for approval.
        assertTrue("谢谢".equals(reply.content) && reply.pid == 1 && reply.newsId == 1 && !reply.approved);
        // The newest message goes to the author of the comment replied to, user 2.
        assertEquals(2, store().messages.get(store().messages.size() - 1).userId);   // told of the reply
        // The field clears after each send. The next send is a plain comment (pid 0), so reply
        // mode lasts for a single send.
        waitFor(() -> edit.getText().length() == 0);
        edit.setText("还想再问");                    // after the reply, a plain comment again
        a.findViewById(R.id.tv_fb).performClick();
        waitFor(() -> store().comments.size() == before + 3);
        assertEquals(0, store().comments.get(before + 2).pid);

        // The bridge method is called off the main thread, as a page would call it; join then
        // waits for the result.
        Thread bridge = new Thread(() -> js.gz("1"));   // the page's follow button, on the bridge's thread
        bridge.start();
        bridge.join();
        waitFor(() -> "关注了该新闻".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(mark(store().follows, u, 1));
        // After following, the activity passes the new status back to the page as a javascript:
        // URL.
        assertEquals("javascript:GZstatus('2')", shadowOf(wv).getLastLoadedUrl());
        // The second call is not joined; waiting for the unfollow toast is enough.
        bridge = new Thread(() -> js.gz("1"));
        bridge.start();
        waitFor(() -> "取消关注了该新闻".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(mark(store().follows, u, 1));

        // Sharing starts a chooser wrapping an ACTION_SEND intent whose text holds the article
        // URL.
        a.findViewById(R.id.img_fx).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Urls.INDEX + "web/news/1.html"));
    }

    @Test
    public void articleLoggedOutSendsToLoginAndLoggedInRefusalsAreShown() throws Exception {
        ListItemDetailActivity a = article();
        waitFor(() -> "12".equals(((TextView) a.findViewById(R.id.tv_pview)).getText().toString()));
        // Signed out, each of like, collect and send starts the login screen instead of a request.
        for (int id : new int[]{R.id.img_dz, R.id.img_sc, R.id.tv_fb}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        WebView wv = a.findViewById(R.id.wv_detail);
        ((ListItemDetailActivity.AndroidtoJs) shadowOf(wv).getJavascriptInterface("android")).gz("1");
        assertEquals("请先登录再进行操作", ShadowToast.getTextOfLatestToast());
        // No visit is recorded without a signed-in user.
        assertTrue(store().history.isEmpty());

        Store.User u = signIn("13800000001");
        // An empty comment is refused before any request is made.
        a.findViewById(R.id.tv_fb).performClick();
        assertEquals("评论内容为空，请输入内容", ShadowToast.getTextOfLatestToast());
        // Issuing a new token for the user makes the app's saved token stale, so the server
        // refuses the like and nothing is stored.
        store().issueToken(u);   // a login elsewhere: this token is stale
        a.findViewById(R.id.img_dz).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().likes.isEmpty());
    }

    @Test
    public void bannerPageTakesLikeCollectCommentFollowAndPlainPagesLoad() throws Exception {
        Store.User u = signIn("13800000001");
        MainActivity m = main();
        ViewGroup pager = (ViewGroup) ((ViewGroup) firstTabRow(m, 0).findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        // The banner opens ListItemDetailActivity2, and its actions are recorded under news 20.
        ListItemDetailActivity2 b = Robolectric.buildActivity(ListItemDetailActivity2.class, tap(m, pager.getChildAt(0))).setup().get();
        WebView wv = b.findViewById(R.id.wv_detail);
        assertTrue(get(shadowOf(wv).getLastLoadedUrl()).contains("空间站里的一天"));
        loaded(wv);
        b.findViewById(R.id.img_dz).performClick();
        waitFor(() -> mark(store().likes, u, 20) != null);
        b.findViewById(R.id.img_sc).performClick();
        waitFor(() -> mark(store().collections, u, 20) != null);
        EditText edit = b.findViewById(R.id.edt_pl);
        int before = store().comments.size();
        edit.setText("太空真美");
        b.findViewById(R.id.tv_fb).performClick();
        waitFor(() -> ShadowToast.showedToast("评论成功，等待审核"));
        ListItemDetailActivity2.AndroidtoJs js = (ListItemDetailActivity2.AndroidtoJs) shadowOf(wv).getJavascriptInterface("android");
        // The reply targets the id the store gave the comment just sent.
        js.showToast("{\"userID\":\"1\",\"username\":\"王科普\",\"pid\":\"" + store().comments.get(before).id + "\"}");
        // Waiting for an empty field before each send keeps the reply and the plain comment from
        // overlapping.
        for (String text : new String[] {"回复一句", "再评一句"}) {   // a reply, then a plain comment again
            waitFor(() -> edit.getText().length() == 0);
            edit.setText(text);
            b.findViewById(R.id.tv_fb).performClick();
        }
        waitFor(() -> store().comments.size() == before + 3);
        assertEquals(Arrays.asList(0, store().comments.get(before).id, 0),
                store().comments.subList(before, before + 3).stream().map(c -> c.pid).collect(Collectors.toList()));
        js.gz("20");
        waitFor(() -> mark(store().follows, u, 20) != null);
        // The banner page's like raises news 20's praise count to 41.
        assertEquals(41, store().newsById(20).praise);

        View topic = firstTabRow(m, 1);
        waitFor(() -> ((TextView) topic.findViewById(R.id.tv_title)).getText().length() > 0);
        // The home topic row opens ListItemDetailActivity5, whose page has to hold that topic's
        // title.
        ListItemDetailActivity5 p5 = Robolectric.buildActivity(ListItemDetailActivity5.class, tap(m, topic.findViewById(R.id.ll_zt))).setup().get();
        assertTrue(get(shadowOf((WebView) p5.findViewById(R.id.wv_detail)).getLastLoadedUrl()).contains("防灾减灾知识竞赛"));

        // The topics button swaps the home content for the topic list, whose recycler appears only
        // after this click.
        m.findViewById(R.id.rb_zhuanti).performClick();
        waitFor(() -> m.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) m.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView topics = m.findViewById(R.id.recycler_view);
        // The topic at position 1 opens ListItemDetailActivity3 with a URL whose page has to hold
        // the expected text.
        Intent open3 = tap(m, topics.findViewHolderForAdapterPosition(1).itemView);   // 防灾减灾知识竞赛, a topic with a url
        ListItemDetailActivity3 p3 = Robolectric.buildActivity(ListItemDetailActivity3.class, open3).setup().get();
        assertTrue(get(shadowOf((WebView) p3.findViewById(R.id.wv_detail)).getLastLoadedUrl()).contains("5月12日是全国防灾减灾日"));
    }
}
