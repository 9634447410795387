/*
 * Tests the topics, votes and questionnaires and the daily quiz by clicking views, reading what
 * the adapters bind and checking the store the server uses. tab() opens a bottom tab and waits
 * until the fragment's RecyclerView holds the given number of rows plus one footer. row() binds a
 * fresh view holder for any position, so rows off screen can be read; rows() joins the given ids'
 * texts for every item but the last. next() takes the activity the last step started, checks its
 * class and builds it from that intent. The store is edited directly before or between steps, and
 * http() and submit() fetch and post the web pages the app opens.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sx.themasseskpclient.activity.DatiActivity;
import com.sx.themasseskpclient.activity.DatijlActivity;
import com.sx.themasseskpclient.activity.ListItemDetailActivity3;
import com.sx.themasseskpclient.activity.ListItemDetailActivity4;
import com.sx.themasseskpclient.activity.SpecialDetailActivity;
import com.sx.themasseskpclient.activity.WjdcDetailActivity;
import com.sx.themasseskpclient.fragment.QuestionDcFragment;
import com.sx.themasseskpclient.fragment.SpecialFragment;
import com.sx.themasseskpclient.fragment.ToupiaoFragment;
import com.sx.themasseskpclient.fragment.WjdcFragment;
import com.sx.themasseskpclient.net.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 to 23: topics, a topic's news, votes and questionnaires, the daily quiz and its record. */
public class TopicsTest extends AppTest {

    /**
     * rows() skips any id that a row's layout lacks, so one array serves several layouts; NEWS
     * covers the banner and news rows with zero, one or three photos.
     */
    private static final int[] TOPIC = {R.id.tv_zttitle, R.id.tv_zttype};
    private static final int[] NEWS = {R.id.img_txt, R.id.tv_title_no, R.id.tv_title_one, R.id.tv_title_three};
    private static final int[] VOTE = {R.id.tv_isvote, R.id.tv_title, R.id.tv_count};

    // ---- jobs 19 and 20

    @Test
    public void topicsTabOpensATopicsPageOrItsNewsWithBannerAndRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3 topics; tab() adds one for the footer and waits for 4 adapter items.
        RecyclerView topics = tab(main, R.id.rb_zhuanti, SpecialFragment.class, 3);
        assertEquals(Arrays.asList("全国科普日专题 进入专题", "防灾减灾知识竞赛 我要答题", "健康中国行 进入专题"), rows(topics, TOPIC));
        row(topics, 1).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ListItemDetailActivity3.class.getName() + " " + Urls.INDEX + "web/topic/2.html",
                page.getComponent().getClassName() + " " + page.getStringExtra("url"));
        // Fetches the topic page directly to check that the server serves its text.
        assertTrue(http(page.getStringExtra("url"), null).contains("5月12日是全国防灾减灾日。"));

        row(topics, 0).performClick();
        server.stop();                                      // its first load fails; a pull loads it
        SpecialDetailActivity detail = next(main, SpecialDetailActivity.class);
        RecyclerView news = detail.findViewById(R.id.recycler_view);
        // Waits until the failing call has finished before the server comes back, so the data seen
        // below can only come from the pull.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        startServer();
        pull(news);
        waitFor(() -> news.getAdapter() != null);
        assertEquals(Arrays.asList("走近科学，共享美好生活。", "量子计算机是怎样工作的", "芯片里的纳米世界", "人工智能如何识别图片",
                "科学饮水，每天喝多少合适", "候鸟迁徙的导航本领"), rows(news, NEWS));
        // banner, then by photo count: 1, 3, 0, 1, 1, then the footer
        assertEquals("0 2 4 1 2 2 5", IntStream.range(0, news.getAdapter().getItemCount())
                .mapToObj(i -> "" + news.getAdapter().getItemViewType(i)).collect(Collectors.joining(" ")));

        // Row 3 is the row with no photo according to the view types above, so tv_title_no is the
        // view that carries its click.
        row(news, 3).findViewById(R.id.tv_title_no).performClick();
        Activity article = next(detail, ListItemDetailActivity4.class);
        assertEquals(Urls.INDEX + "web/news/3.html", shadowOf((WebView) article.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        for (int i = 1; i <= 2; i++) {   // the rows with one and with three photos open theirs too
            row(news, i).performClick();
            Intent open = shadowOf(detail).getNextStartedActivity();
            // Unlike the loaded article above, the extra url is the relative path, and idd is the
            // row's id, here 1 and 2.
            assertEquals(ListItemDetailActivity4.class.getName() + " web/news/" + i + ".html " + i,
                    open.getComponent().getClassName() + " " + open.getStringExtra("url") + " " + open.getStringExtra("idd"));
        }

        // The banner at position 0 opens its own page through img_main.
        row(news, 0).findViewById(R.id.img_main).performClick();
        Intent banner = shadowOf(detail).getNextStartedActivity();
        assertEquals(ListItemDetailActivity3.class.getName() + " 专题",
                banner.getComponent().getClassName() + " " + banner.getStringExtra("title"));
        String html = http(banner.getStringExtra("url"), null);
        assertTrue(html.contains("全国科普日专题") && html.contains("/dzkp/web/news/3.html"));
    }

    /** Ten a page; after load more each row shows once (topics, a topic's news, votes); an empty last page keeps them. */
    @Test
    public void listsLoadTheirNextPageAndShowEachRowOnce() throws Exception {
        // Adds 17 topics to the 3 already there, making 20, two full pages of ten; their times
        // count down as i grows, so each one sorts as older than the last.
        for (int i = 1; i <= 17; i++) {
            Store.Topic t = new Store.Topic();
            t.id = 100 + i;
            t.title = "往期专题" + i;
            t.time = "2024-04-" + (30 - i);
            store().topics.add(t);
        }
        // Topic 2 gets ten more news ids, and the five vote and questionnaire rows on the tab
        // become 15 with these ten votes.
        for (int i = 1; i <= 10; i++) {
            store().topics.get(2).news.add(i);
            Store.Vote v = new Store.Vote();
            v.title = "往期投票" + i;
            v.time = "2024-02-" + (20 - i);
            v.url = "web/vote/" + (100 + i) + ".html";
            store().votes.add(v);
        }
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = tab(main, R.id.rb_zhuanti, SpecialFragment.class, 10);
        // 20 rows, so the second page has been appended.
        List<String> titles = rows(loadMore(topics, 20), TOPIC);
        assertEquals("健康中国行 进入专题", titles.get(2));
        assertEquals("往期专题17 进入专题", titles.get(19));
        // 20 distinct titles show that the appended page repeats none of the first page.
        assertEquals(20, titles.stream().distinct().count());
        // A small scroll up and then back to the end makes the list reach its bottom again and
        // request page 3.
        topics.scrollBy(0, -10);
        topics.scrollBy(0, 100000);   // page 3 is empty
        // The third log line starting with that text marks the reply to the page 3 request.
        waitFor(() -> ShadowLog.getLogsForTag("SpecialFragment").stream().filter(l -> l.msg.startsWith("专题列表")).count() == 3);
        // The empty view stays hidden and the count stays at 21 (20 rows plus the footer), so an
        // empty page neither clears the list nor shows the empty state.
        assertEquals(View.GONE, ((View) topics.getParent().getParent()).findViewById(R.id.ll_empty).getVisibility());
        assertEquals(21, topics.getAdapter().getItemCount());

        RecyclerView votes = tab(main, R.id.rb_toupiao, QuestionDcFragment.class, 10);
        List<String> shown = rows(loadMore(votes, 15), VOTE);
        assertEquals("问卷 科普场馆参观体验问卷 已有25人参与调查", shown.get(4));
        assertEquals("投票 往期投票10 已有0人参与调查", shown.get(14));
        assertEquals(15, shown.stream().distinct().count());

        row(topics, 2).performClick();
        SpecialDetailActivity detail = next(main, SpecialDetailActivity.class);
        RecyclerView news = detail.findViewById(R.id.recycler_view);
        // At first only one page of topic 2's news is loaded.
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 12);   // banner, 10, footer
        List<String> rows = rows(loadMore(news, 15), NEWS);
        assertEquals("正确认识感冒与流感", rows.get(3));
        // The last two rows come from the second page.
        assertEquals(Arrays.asList("北斗导航系统知多少", "可降解塑料真的能降解吗"), rows.subList(13, 15));
        assertEquals(15, rows.stream().distinct().count());
    }

    // ---- job 21

    @Test
    public void votesTabListsNewestFirstAndTheVoteCastOnItsPageIsCounted() throws Exception {
        Store.User u = signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_toupiao).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Pulling while the first page is still loading starts a second list request; the test
        // waits for both log lines before it reads the list.
        pull((RecyclerView) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof QuestionDcFragment)
                .findFirst().get().getView().findViewById(R.id.recycler_view));   // while its first page loads
        waitFor(() -> ShadowLog.getLogsForTag("QuestionDcFragment").stream().filter(l -> l.msg.startsWith("问卷和投票列表")).count() == 2);
        // Still 5 rows after two overlapping loads, so the second load replaced the rows instead
        // of adding them twice.
        RecyclerView list = tab(main, R.id.rb_toupiao, QuestionDcFragment.class, 5);
        assertEquals(Arrays.asList("投票 社区科普角添置什么 已有11人参与调查", "问卷 公众科学素质调查问卷 已有18人参与调查",
                "投票 最受欢迎的科普活动形式 已有24人参与调查", "投票 你最感兴趣的科普领域 已有36人参与调查",
                "问卷 科普场馆参观体验问卷 已有25人参与调查"), rows(list, VOTE));
        assertEquals("截止时间：长期有效", text(row(list, 3), R.id.tv_time));   // an open vote without an end
        for (int i = 0; i < 4; i++) {
            assertEquals(R.mipmap.wjdc_ing, icon(row(list, i)));
        }

        // Cleared so that an intent left from earlier cannot fail the null check below.
        shadowOf(main).clearNextStartedActivities();
        row(list, 4).performClick();
        // The ended questionnaire in row 4 only shows a toast and opens nothing.
        assertEquals("活动已结束，敬请期待下次活动", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(list, 0).performClick();
        WjdcDetailActivity page = next(main, WjdcDetailActivity.class);
        assertEquals("投票", text(page, R.id.tv_title_xx));
        String url = shadowOf((WebView) page.findViewById(R.id.wv_detail)).getLastLoadedUrl();
        // The page URL carries the stored login token as the auth_token parameter.
        assertEquals(Urls.INDEX + "web/vote/3.html?auth_token=" + token(), url);
        // Posts the vote page's form with option 33 chosen for q0; the store then counts it on
        // vote 2 and lists this user as its only voter.
        assertTrue(submit(http(url, null), "q0=33").contains("提交成功"));
        assertEquals(7, store().votes.get(2).options.get(2).count);
        assertEquals(Arrays.asList(u.id), store().votes.get(2).voters);

        // Store vote 0 is list row 3 and store vote 2 is list row 0, since the list shows the
        // newest first; a fresh MainActivity shows the new count of 12 and the closed icon.
        store().votes.get(0).closed = 1;
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView again = tab(later, R.id.rb_toupiao, QuestionDcFragment.class, 5);
        assertEquals("投票 社区科普角添置什么 已有12人参与调查", rows(again, VOTE).get(0));
        assertEquals(R.mipmap.icon_end, icon(row(again, 3)));   // closed, without an end
    }

    /** The older lists, started by nothing, when hosted; empty at first, a pull loads them. */
    @Test
    public void olderQuestionnaireAndVoteListsWhenHosted() throws Exception {
        signIn("13800000001");
        // Copies the lists and empties the store so the fragments' first load finds nothing;
        // restoring them afterwards means only the pull can show the rows.
        List<Store.Questionnaire> questionnaires = new ArrayList<>(store().questionnaires);
        List<Store.Vote> posted = new ArrayList<>(store().votes);
        store().questionnaires.clear();
        store().votes.clear();
        RecyclerView list = hosted(new WjdcFragment());
        RecyclerView votes = hosted(new ToupiaoFragment());
        store().questionnaires.addAll(questionnaires);
        store().votes.addAll(posted);
        pull(list);
        pull(votes);
        // 3 items for two questionnaires plus a footer, and 4 for three votes plus a footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && votes.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("问卷 公众科学素质调查问卷 已有18人参与调查", "问卷 科普场馆参观体验问卷 已有25人参与调查"),
                rows(list, VOTE));
        row(list, 0).performClick();
        // A hosted fragment's list has the host activity as its context, which recorded the start.
        Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // flag is 1 for a questionnaire; the vote below gets 2.
        assertEquals(Urls.INDEX + "web/questionnaire/1.html 公众科学素质调查问卷 1",
                open.getStringExtra("url") + " " + open.getStringExtra("title") + " " + open.getStringExtra("flag"));

        assertEquals("投票 社区科普角添置什么 已有11人参与调查", rows(votes, VOTE).get(0));
        assertEquals(3, rows(votes, VOTE).size());
        row(votes, 2).performClick();
        assertEquals("2", shadowOf((Activity) votes.getContext()).getNextStartedActivity().getStringExtra("flag"));
    }

    // ---- job 22

    @Test
    public void dailyQuizGradesFiveAnswersAndReturnRefreshesTheMeTab() throws Exception {
        Store.User u = signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        // Waits until the user name is no longer the sign-in label, so the profile has loaded
        // before the quiz starts.
        waitFor(() -> main.findViewById(R.id.tv_username) != null && !"注册/登录".equals(text(main, R.id.tv_username)));
        main.findViewById(R.id.ll_daydt).performClick();
        DatiActivity dati = next(main, DatiActivity.class);
        shownQuestion(dati, 0);
        // A full back press, key down and then key up, which should raise the confirm dialog.
        dati.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dati.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("结束答题，并离开？", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        assertFalse(dati.isFinishing());                   // the dialog decides
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Questions 0, 2 and 3 are answered right and 1 and 4 wrong: 3 of 5 is 60.0% and gives +6.
        for (int i = 0; i < 5; i++) {
            Store.QuizQuestion q = shownQuestion(dati, i);
            boolean right = i != 1 && i != 4;              // the last one wrong after a right one
            answer(dati, q, right);
            assertEquals(right ? "答对了，看看答案解析吧" : "答错了没关系，看看答案解析吧", text(dati, R.id.tv_title));
            if (i < 4) {
                Store.Option r = q.options.stream().filter(o -> o.id == q.answer).findFirst().get();
                // The right option is shown as its letter by position plus its text; index 2 gives
                // C.
                assertEquals("ABCD".charAt(q.options.indexOf(r)) + "." + r.text, text(dati, R.id.tv_zqda));
                assertEquals("题目解析： " + q.analysis, text(dati, R.id.tv_tmjx));
            } else {
                assertEquals("完成", text(dati, R.id.btn_next));
            }
            // On the last question this clicks the button that reads 完成, which ends the quiz.
            dati.findViewById(R.id.btn_next).performClick();
        }
        Dialog done = results();
        assertEquals("60.0%", text(done, R.id.tv_zql));
        assertEquals("+6", text(done, R.id.tv_jf));
        assertTrue(text(done, R.id.tv_time).matches("\\d+s"));
        View card = ((ViewGroup) done.findViewById(android.R.id.content)).getChildAt(0);
        // The result card must be at least 280 dp wide, converted to pixels with the screen
        // density.
        assertTrue(card.getWidth() + " px", card.getWidth() >= 280 * app().getResources().getDisplayMetrics().density);
        for (int id : new int[] {R.id.tv_zql, R.id.tv_time, R.id.tv_jf}) {
            // Each result value must fit on one line.
            assertEquals(1, ((TextView) done.findViewById(id)).getLineCount());
        }
        assertEquals(326, u.points);
        assertEquals(6, u.scores.get(u.scores.size() - 1).score);
        assertEquals(3, store().quizAnswers.stream().filter(a -> a.right && a.userId == u.id).count());
        assertTrue(store().quizAnswers.get(0).beginTime.startsWith(today() + " "));

        done.findViewById(R.id.btn_return).performClick();
        assertTrue(dati.isFinishing());
        // Returning finishes the quiz, and the Me tab must then show the user's new total of 326.
        waitFor(() -> "326".equals(text(main, R.id.tv_fjf)));
    }

    @Test
    public void quizPointsStopAtTheDailyCapAndAgainStartsANewRound() throws Exception {
        Store.User u = signIn("13800000003");
        // 8 points already earned today, so five right answers earn only +2 before the cap toast
        // appears.
        Store.QuizAnswer earlier = answered(u.id, 1, 12, today());
        earlier.points = 8;
        store().quizAnswers.add(earlier);
        DatiActivity dati = Robolectric.buildActivity(DatiActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // The last answer is not followed by a next click; results() finds the dialog without
            // it.
            answer(dati, shownQuestion(dati, i), true);
            if (i < 4) {
                dati.findViewById(R.id.btn_next).performClick();
            }
        }
        Dialog done = results();
        assertEquals("100.0%", text(done, R.id.tv_zql));
        assertEquals("+2", text(done, R.id.tv_jf));
        assertEquals("今日答题积分已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(52, u.points);

        // Again finishes this quiz and starts a new DatiActivity, which next() checks.
        done.findViewById(R.id.btn_again).performClick();
        assertTrue(dati.isFinishing());
        next(dati, DatiActivity.class);
    }

    // ---- job 23

    @Test
    public void quizRecordShowsTodaysAnswersWithTheRightOneAndTheChoice() throws Exception {
        Store.User u = signIn("13800000001");
        DatiActivity dati = Robolectric.buildActivity(DatiActivity.class).setup().get();
        dati.findViewById(R.id.img_dtjl).performClick();
        DatijlActivity empty = next(dati, DatijlActivity.class);
        // With no answers stored, the record shows its empty view and hides the list.
        waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());

        store().quizAnswers.add(answered(u.id, 1, 12, today()));        // right
        store().quizAnswers.add(answered(u.id, 2, 21, today()));        // wrong: 肝脏 for 皮肤
        // This answer is on another day and the next belongs to user 2, so only the two above are
        // listed.
        store().quizAnswers.add(answered(u.id, 3, 31, "2024-05-01"));
        store().quizAnswers.add(answered(2, 4, 42, today()));
        dati.findViewById(R.id.img_dtjl).performClick();
        DatijlActivity record = next(dati, DatijlActivity.class);
        ListView list = record.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人体最大的器官是什么？", text(row, R.id.tv_title));
        assertEquals("C.皮肤", text(row, R.id.tv_daan));
        assertEquals("题目解析： 皮肤覆盖全身，是人体最大的器官。", text(row, R.id.tv_jx));
        ViewGroup options = row.findViewById(R.id.ll_group);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView o = (TextView) options.getChildAt(i);
            // red3 marks the chosen option and textcolor5 marks the right one; any other color
            // adds nothing.
            shown.add(o.getText() + (o.getCurrentTextColor() == record.getResources().getColor(R.color.red3) ? " chosen"
                    : o.getCurrentTextColor() == record.getResources().getColor(R.color.textcolor5) ? " right" : ""));
        }
        assertEquals(Arrays.asList("A.肝脏 chosen", "B.大脑", "C.皮肤 right", "D.肺"), shown);
    }

    // ---- steps a user takes

    private static RecyclerView tab(MainActivity main, int tab, Class<? extends Fragment> type, int rows) throws Exception {
        main.findViewById(tab).performClick();
        // A one-element array, because the lambda cannot assign a local variable; the predicate
        // stores the list as it checks it.
        RecyclerView[] list = new RecyclerView[1];
        // rows + 1 counts the footer; a fragment whose view does not exist yet is skipped until a
        // later poll.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getClass() == type && f.getView() != null
                && (list[0] = f.getView().findViewById(R.id.recycler_view)).getAdapter() != null
                && list[0].getAdapter().getItemCount() == rows + 1));
        return list[0];
    }

    /** The fragment in a plain activity, once its list has loaded. */
    private static RecyclerView hosted(Fragment fragment) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }
    /** Scrolls the list to its end and waits until the adapter holds the rows (a topic's news: and its banner) and the footer. */
    private static RecyclerView loadMore(RecyclerView list, int rows) throws Exception {
        // Until the list has laid out children, scrollBy has nothing to scroll and no load would
        // start.
        waitFor(() -> list.getChildCount() > 0);
        // An offset this large reaches the end of any list used here.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    /** The row at the position as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A new holder is bound rather than a visible child being read, so any position can be
        // read whether it is on screen or not.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The texts of the ids found in each row but the footer (a topic's news: its banner first). */
    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Minus one skips the last item, which these lists use as their footer.
        int count = list.getAdapter().getItemCount() - 1;
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            // Each text is trimmed, and the texts are joined with single spaces.
            rows.add(Arrays.stream(ids).filter(id -> row.findViewById(id) != null)
                    .mapToObj(id -> text(row, id).trim()).collect(Collectors.joining(" ")));
        }
        return rows;
    }

    /** The id of the status icon of a vote or questionnaire row. */
    private static int icon(View row) {
        // The resource id the background drawable was loaded from, compared against R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_isend)).getBackground()).getCreatedFromResId();
    }

    private static String token() {
        // The token that login stored, or an empty string if there is none.
        return app().getSharedPreferences("userandpwd", 0).getString("token", "");
    }

    private static Store.QuizAnswer answered(int user, int item, int option, String day) {
        Store.QuizAnswer a = new Store.QuizAnswer();
        a.userId = user;
        a.itemId = item;
        a.optionId = option;
        // item is 1-based into store().quiz; right holds when option matches that question's
        // answer id.
        a.right = store().quiz.get(item - 1).answer == option;
        a.day = day;
        return a;
    }

    /** Waits for question i of five and gives it from the store. */
    private static Store.QuizQuestion shownQuestion(DatiActivity dati, int i) throws Exception {
        // tv_item reads i+1 over 5; the question is then found in the store by its displayed
        // content.
        waitFor(() -> ((i + 1) + "/5").equals(text(dati, R.id.tv_item)));
        return store().quiz.stream().filter(q -> q.content.equals(text(dati, R.id.tv_content))).findFirst().get();
    }

    /** Picks the right option, or the first wrong one, and submits. */
    private static void answer(DatiActivity dati, Store.QuizQuestion q, boolean right) {
        // The option id is used as the view id of that option's button in the activity.
        int option = right ? q.answer : q.options.stream().filter(o -> o.id != q.answer).findFirst().get().id;
        dati.findViewById(option).performClick();
        dati.findViewById(R.id.btn_tjda).performClick();
    }

    private static Dialog results() throws Exception {
        // Waits for the dialog that has tv_zql, so the earlier back-key dialog is not mistaken for
        // the results.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_zql) != null);
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent, so each call sees the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the view in an activity, a dialog or a view. */
    private static String text(Object in, int id) {
        // Any object that is neither an Activity nor a Dialog is treated as a View.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String today() {
        // The local date as yyyy-MM-dd, the form the store's day fields use.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Posts the page's form: its hidden fields and the chosen name=value pairs. */
    private static String submit(String page, String... choices) throws Exception {
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder(String.join("&", choices));
        // Matches only hidden inputs written in type, name, value order, and appends each as
        // &name=value after the choices.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
        }
        // The action is resolved against the server root: Urls.INDEX with its trailing /dzkp/
        // removed, followed by the action.
        return http(Urls.INDEX.replaceFirst("/dzkp/$", "") + action.group(1), form.toString());
    }

    /** GET, or POST of the form when one is given; the page's text. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Writing to the output stream turns the request into a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole body one token; an empty body makes next() throw
        // NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
