/*
 * Exercises the Me tab and the screens it opens (the sign-in calendar, the four personal lists,
 * messages and points) against the server, checking both the views and the Store's records. me
 * writes an optional login, starts MainActivity and opens the Me tab. click and start then build
 * each screen from the intent its predecessor started, and keep records every controller so
 * closeScreens can destroy them after settle. Several tests stop the server before a list opens so
 * its first load fails, then call online and pull to reload. laterPageWithoutList is a scenario
 * shared by the lists: a stale token makes page 2 answer without a list, and a fresh login plus a
 * pull restore page 1.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sx.themasseskpclient.activity.CalenderActivity;
import com.sx.themasseskpclient.activity.FourItemsActivity;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.activity.LoginActivity;
import com.sx.themasseskpclient.activity.MessageListActivity;
import com.sx.themasseskpclient.activity.MyintegralActivity;
import com.sx.themasseskpclient.application.MyApplication;
import com.sx.themasseskpclient.fragment.BrowseHistoryFragment;
import com.sx.themasseskpclient.fragment.MyCollectionFragment;
import com.sx.themasseskpclient.fragment.MyCommentsFragment;
import com.sx.themasseskpclient.fragment.MyConcernFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 to 28: the Me tab, daily sign-in, my collections / comments / history / follows, messages, my points. */
public class MeTest extends AppTest {

    /**
     * Most tests run as this user, and its seeded figures are what the numeric checks build on.
     */
    private static final String WANG = "13800000001";   // 320 points, an approved worker, 11 messages

    /**
     * Filled by keep with every controller a test builds, and torn down by closeScreens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** Lets the open calls land, then closes the screens, so none answers in the next test or a closed screen. */
    @After
    public void closeScreens() throws Exception {
        // Pending replies land while the screens are still alive; the cancelAll that follows drops
        // any call still open, so none reaches the next test.
        settle();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    /** The app's start and its Me tab, logged in as the phone's user (or logged out for null). */
    private MainActivity me(String phone) throws Exception {
        if (phone != null) {
            signIn(phone);
        }
        // Kept so that its controller is destroyed after the test.
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class)).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        idle();
        // Draining every queued start intent here means later intent reads see only the screens
        // the test itself opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the app's start
        }
        if (phone != null) {
            // Only a logged-in start waits; logged out, the prompt text is already the final
            // state.
            waitFor(() -> !"注册/登录".equals(text(main, R.id.tv_username)));
        }
        return main;
    }

    /** Clicks the view and starts the screen its click asked for. */
    private <T extends Activity> T click(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return start(from, screen);
    }

    private <T extends Activity> T start(Activity from, Class<T> screen) {
        // Idles briefly so that any start posted to the looper by the click has happened before
        // the intent is read.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return keep(Robolectric.buildActivity(screen, next)).setup().get();
    }

    private static void idle() {
        // Runs only what falls due within 100 ms of looper time, unlike the unbounded idle that
        // waitFor uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> RecyclerView list(FragmentActivity a, Class<T> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // Takes the first fragment of the tab's class; if the tab has not been made yet,
                // the test fails here.
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The list's empty view, beside it in its fragment's layout. */
    private static View empty(RecyclerView rv) {
        // Two levels up is the fragment's root layout, which holds both the list and its empty
        // view.
        return ((View) rv.getParent().getParent()).findViewById(R.id.ll_empty);
    }

    /** Rows shown, with the footer where the list has one. */
    private static int count(RecyclerView rv) {
        // A missing adapter counts as zero, since some lists set theirs only after their first
        // reply.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Scrolls to the end, as a user does to load more. */
    private static void more(RecyclerView rv) {
        // Idles before the scroll so the rows are laid out, and after it so the load-more request
        // is sent.
        idle();
        rv.scrollBy(0, 100000);
        idle();
    }
    /** Page 2 comes back with no list (the token went stale): a later scroll only ends the list, and a pull after a new login shows page 1 again. */
    private void laterPageWithoutList(RecyclerView rv) throws Exception {
        // Worked: ten rows and a footer make 11, and the count must be 11 again at the end.
        int rows = count(rv);
        // Issuing a new token for the same user makes the one in preferences stale, so the next
        // page request comes back with no list.
        store().issueToken(store().userByPhone(WANG));
        more(rv);
        // settle waits for that reply and drains the looper before the list is scrolled again.
        settle();
        // Scrolling up and then down again is a second load-more attempt; the row count must not
        // change.
        rv.scrollBy(0, -100000);
        more(rv);
        assertEquals(rows, count(rv));
        // signIn writes a valid token, and the pull then reloads page 1 with the same row count.
        signIn(WANG);
        pull(rv);
        waitFor(() -> count(rv) == rows);
    }

    /** The server is back after a first load that failed (the list shows nothing): the user logs in to it anew. */
    private void online() throws Exception {
        // Calls to the stopped server are allowed to finish first; startServer then starts a new
        // server from the data file, so the user signs in to it anew.
        settle();
        startServer();
        signIn(WANG);
    }

    private static View row(RecyclerView rv, int position) {
        // The row must be scrolled into view before its holder exists.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Marks news 1..n (collected, viewed or followed) one day apart, news n today. */
    private static Store.User marks(List<Store.Mark> marks, int n) {
        Store.User u = store().userByPhone(WANG);
        for (int i = 1; i <= n; i++) {
            Store.Mark m = new Store.Mark();
            m.userId = u.id;
            m.newsId = i;
            // Worked: with n = 11, news 1 is dated ten days back and news 11 now, so news 1 is the
            // oldest mark and shows last.
            m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - (n - i) * 86400000L));
            marks.add(m);
        }
        return u;
    }

    private static String today() {
        // The same day format the sign records in the store are compared against.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- 24 the Me tab

    @Test
    public void meTabLoggedOutShowsTheLoginPrompts() throws Exception {
        MainActivity main = me(null);
        assertEquals("注册/登录", text(main, R.id.tv_username));
        assertEquals(View.GONE, main.findViewById(R.id.ll_kpgzz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_kpsc).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_rz).getVisibility());
        assertEquals("0", text(main, R.id.tv_fjf));
        // Logged out, each of these entries must start the login screen instead of its own.
        for (int id : new int[]{R.id.tv_wdsc, R.id.tv_wdgz, R.id.ll_xxtz, R.id.ll_wdjf, R.id.tv_qd}) {
            click(main, id, LoginActivity.class);
        }
    }

    @Test
    public void meTabLoggedInShowsTheProfileAndPoints() throws Exception {
        MainActivity main = me(WANG);
        assertEquals("王科普", text(main, R.id.tv_username));
        assertEquals("科普工作者", text(main, R.id.tv_rz));
        // The avatar loads asynchronously, so its drawable is waited for.
        waitFor(() -> ((ImageView) main.findViewById(R.id.img_tx)).getDrawable() != null);   // user1.png
        waitFor(() -> "320".equals(text(main, R.id.tv_fjf)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_kpgzz).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_kpsc).getVisibility());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFragment")) {   // no chat token or phone in the log
            assertFalse(item.msg.contains(MyApplication.tokenrc) || item.msg.contains(WANG));
        }
    }

    @Test
    public void aLaterLoginShowsTheWorkerAndMaterialRows() throws Exception {
        MainActivity main = me(null);
        // The Me tab stays open during the login, so it must refresh itself when the login
        // succeeds.
        LoginActivity login = click(main, R.id.tv_username, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etxt_phone)).setText(WANG);
        ((EditText) login.findViewById(R.id.etxt_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "王科普".equals(text(main, R.id.tv_username)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_kpgzz).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_kpsc).getVisibility());
    }

    // ---- 25 daily sign-in

    @Test
    public void signingInShowsTheDaysSignedAndTheCalendar() throws Exception {
        MainActivity main = me(WANG);
        // Waits for the sign state to arrive before the first click.
        waitFor(() -> "签到".equals(text(main, R.id.tv_qd)));
        main.findViewById(R.id.tv_qd).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The signed-days count in the dialog comes from the server's answer.
        assertEquals("已经签到1天", text(dialog.findViewById(android.R.id.content), R.id.content_text));
        Store.User u = store().userByPhone(WANG);
        // Worked: a sign-in adds 5 points, 320 to 325, stored under today's date and as a score
        // record.
        assertEquals(325, u.points);
        assertTrue(u.signs.contains(today()));
        assertEquals("每日签到", u.scores.get(u.scores.size() - 1).content);
        waitFor(() -> "已签到".equals(text(main, R.id.tv_qd)));

        dialog.findViewById(R.id.confirm_button).performClick();
        // Confirming the dialog starts the calendar, and the test waits until that intent is
        // queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CalenderActivity calendar = start(main, CalenderActivity.class);
        assertEquals("当月已签到1天，继续加油", text(calendar, R.id.tv_lxqdts));
        // A single drawn mark shows that the calendar marks only the day just signed.
        assertEquals(1, signedDaysDrawn(calendar));

        calendar.findViewById(R.id.tv_qdgz).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.img_close).performClick();
        assertFalse(rules.isShowing());
    }

    /** Draws the calendar and counts the sign marks drawn on its days. */
    private static int signedDaysDrawn(Activity calendar) {
        View picker = calendar.findViewById(R.id.main_dp);
        // The picker is given a size by hand so that it has days to draw.
        picker.layout(0, 0, 700, 700);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888));
        picker.draw(canvas);
        // The shadow canvas logs each bitmap draw as text, so counting the phrase counts the
        // marks. Example: one mark splits into two pieces, giving 1.
        return shadowOf(canvas).getDescription().split("Bitmap at", -1).length - 1;
    }

    @Test
    public void signingTwiceOpensTheCalendarAndAddsNoPoints() throws Exception {
        Store.User u = store().userByPhone(WANG);
        // A sign from another month sits in the store, yet this month's count stays at 1.
        u.signs.add("2024-05-20");                         // another month's: not counted in this one
        MainActivity main = me(WANG);
        main.findViewById(R.id.tv_qd).performClick();
        waitFor(() -> "已签到".equals(text(main, R.id.tv_qd)));
        // Clicking the already-signed button opens the calendar instead of signing again.
        main.findViewById(R.id.tv_qd).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Still 325: the second click added no points.
        assertEquals(325, u.points);
        CalenderActivity calendar = start(main, CalenderActivity.class);
        assertEquals("当月已签到1天，继续加油", text(calendar, R.id.tv_lxqdts));
        assertEquals(1, signedDaysDrawn(calendar));
    }

    @Test
    public void signingInWithAStaleTokenOpensLogin() throws Exception {
        MainActivity main = me(WANG);
        // The new token makes the one the app holds stale.
        store().issueToken(store().userByPhone(WANG));   // logged in elsewhere since
        main.findViewById(R.id.tv_qd).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        start(main, LoginActivity.class);
        // The refused sign-in writes nothing for the user.
        assertTrue(store().userByPhone(WANG).signs.isEmpty());
    }

    // ---- 26 collections, comments, history, follows

    @Test
    public void collectionsLoadPageByPageAndATapOpensTheArticle() throws Exception {
        MainActivity main = me(WANG);
        // Stopping the server after the Me tab has loaded means only the list's own first load
        // fails.
        server.stop();                                     // offline: the first load fails
        FourItemsActivity four = click(main, R.id.tv_wdsc, FourItemsActivity.class);
        assertEquals("我的收藏", text(four, R.id.tv_title_xx));
        RecyclerView rv = list(four, MyCollectionFragment.class);
        online();
        // Eleven collections: a full page of ten plus one.
        marks(store().collections, 11);
        pull(rv);
        // The count includes the footer: ten rows plus the footer give 11.
        waitFor(() -> count(rv) == 11);
        laterPageWithoutList(rv);
        more(rv);
        waitFor(() -> count(rv) == 12);   // 11 rows, each once, and the footer
        // Row 10 is the oldest mark, news 1, which marks dates ten days back.
        row(rv, 10).performClick();
        Intent article = shadowOf(four).getNextStartedActivity();
        assertEquals(ListItemDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("web/news/1.html", article.getStringExtra("url"));
        assertEquals("1", article.getStringExtra("idd"));
    }

    @Test
    public void commentsShowRepliesAndDeleteTheOneConfirmedAfterLoadMore() throws Exception {
        Store.User u = store().userByPhone(WANG);
        // The first ten are the user's comments, newer than the seeded ones, which pushes the
        // seeded comment 5 onto page 2; the last four are another user's replies to it.
        for (int i = 0; i < 14; i++) {
            Store.Comment c = new Store.Comment();
            c.id = 100 + i;
            c.newsId = 2;
            c.userId = i < 10 ? u.id : 2;
            c.pid = i < 10 ? 0 : 5;                       // 10 newer comments of his; 4 replies to his comment 5
            c.content = "评论" + i;
            c.time = "2024-06-" + (10 + i) + " 09:00";
            c.approved = true;
            store().comments.add(c);
        }
        MainActivity main = me(WANG);
        FourItemsActivity four = click(main, R.id.tv_wdpl, FourItemsActivity.class);
        RecyclerView rv = list(four, MyCommentsFragment.class);
        // His ten new comments fill page 1, plus the footer.
        waitFor(() -> count(rv) == 11);
        laterPageWithoutList(rv);
        more(rv);
        // Page 2 adds his two seeded comments, 5 and 2: twelve rows and the footer make 13.
        waitFor(() -> count(rv) == 13);
        View five = row(rv, 10);                           // comment 5, with its 4 replies
        assertEquals("很实用，转给家人看了。", text(five, R.id.tv_pl));
        ListView replies = five.findViewById(R.id.item_lv);
        // Collapsed, the row lists three of the four replies; the toggle shows all four and
        // relabels itself, and a second click brings back three.
        assertEquals(3, replies.getAdapter().getCount());
        five.findViewById(R.id.tv_allothercount).performClick();
        assertEquals("收起", text(five, R.id.tv_allothercount));
        assertEquals(4, replies.getAdapter().getCount());
        five.findViewById(R.id.tv_allothercount).performClick();
        assertEquals("共4条回复", text(five, R.id.tv_allothercount));
        assertEquals(3, replies.getAdapter().getCount());
        // The row is left expanded before the holder is rebound below.
        five.findViewById(R.id.tv_allothercount).performClick();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(five);
        rv.getAdapter().bindViewHolder(holder, 0);         // the expanded row reused for a comment with no replies
        // A comment with no replies hides the toggle and leaves its count empty.
        assertEquals(View.GONE, five.findViewById(R.id.tv_allothercount).getVisibility());
        assertEquals("", text(five, R.id.tv_plcount));
        rv.getAdapter().bindViewHolder(holder, 10);        // and for comment 5 again, still expanded
        // The expanded state follows the comment, not the holder, so rebinding comment 5 shows it
        // expanded again.
        assertEquals(View.VISIBLE, five.findViewById(R.id.tv_allothercount).getVisibility());
        assertEquals("收起", text(five, R.id.tv_allothercount));

        View two = row(rv, 11);                            // comment 2, his reply to 李晓
        assertEquals("李晓：讲得很清楚，终于明白叠加态了！", text(two, R.id.tv_other));
        // The delete icon on his reply opens a confirm dialog, and its confirm button sends the
        // delete.
        two.findViewById(R.id.img_pl_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除评论？", text(confirm.findViewById(android.R.id.content), R.id.tv_content));
        confirm.findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        for (Store.Comment c : store().comments) {
            assertTrue(c.id != 2);
        }
        // Worked: 14 added plus the 5 the server started with, minus the deleted one, leaves 18.
        assertEquals(14 + 5 - 1, store().comments.size());
        // After the delete the list reloads to page 1: ten rows and the footer.
        waitFor(() -> count(rv) == 11);
    }

    @Test
    public void historyLoadsPageByPageOpensAnArticleAndIsCleared() throws Exception {
        Store.User u = marks(store().history, 11);
        MainActivity main = me(WANG);
        FourItemsActivity four = click(main, R.id.tv_llls, FourItemsActivity.class);
        // The clear button is visible on the history screen.
        assertEquals(View.VISIBLE, four.findViewById(R.id.tv_delete).getVisibility());
        RecyclerView rv = list(four, BrowseHistoryFragment.class);
        waitFor(() -> count(rv) == 11);
        // Dates are shown relative to today: news 11 reads as today and news 10 as yesterday.
        assertEquals("今天", text(row(rv, 0), R.id.txt_date_time));
        assertEquals("昨天", text(row(rv, 1), R.id.txt_date_time));
        laterPageWithoutList(rv);
        more(rv);
        waitFor(() -> count(rv) == 12);
        row(rv, 10).performClick();
        assertEquals("web/news/1.html", shadowOf(four).getNextStartedActivity().getStringExtra("url"));

        // Clearing removes the user's history marks on the server, and the list switches to its
        // empty view.
        four.findViewById(R.id.tv_delete).performClick();
        View empty = empty(rv);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(store().mark(store().history, u, 1));

        store().issueToken(u);                             // logged in elsewhere since: the reply has no data
        // A fresh history screen opened with the stale token shows its empty view instead of rows.
        View none = empty(list(click(main, R.id.tv_llls, FourItemsActivity.class), BrowseHistoryFragment.class));
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void followsAreTheFourthTabOpenedFromMe() throws Exception {
        MainActivity main = me(WANG);
        server.stop();                                     // offline: the first load fails
        FourItemsActivity four = click(main, R.id.tv_wdgz, FourItemsActivity.class);
        assertEquals("我的关注", text(four, R.id.tv_title_xx));
        RecyclerView rv = list(four, MyConcernFragment.class);
        online();
        // Eleven follows for the fourth tab, which the Me tab's follow entry opens directly.
        marks(store().follows, 11);
        pull(rv);
        waitFor(() -> count(rv) == 11);
        more(rv);
        waitFor(() -> count(rv) == 12);
        row(rv, 10).performClick();
        assertEquals("web/news/1.html", shadowOf(four).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        // This user has nothing collected, followed or received.
        MainActivity main = me("13800000004");
        FourItemsActivity four = click(main, R.id.tv_wdsc, FourItemsActivity.class);
        View collections = empty(list(four, MyCollectionFragment.class));
        waitFor(() -> collections.getVisibility() == View.VISIBLE);
        ((TabLayout) four.findViewById(R.id.tablayout)).getTabAt(3).select();
        idle();
        View follows = empty(list(four, MyConcernFragment.class));
        waitFor(() -> follows.getVisibility() == View.VISIBLE);
        MessageListActivity messages = click(main, R.id.ll_xxtz, MessageListActivity.class);
        waitFor(() -> messages.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    // ---- 27 messages

    @Test
    public void messagesLoadPageByPageAndALongPressDeletesOne() throws Exception {
        MainActivity main = me(WANG);
        server.stop();                                     // offline: the first load fails
        MessageListActivity messages = click(main, R.id.ll_xxtz, MessageListActivity.class);
        RecyclerView rv = messages.findViewById(R.id.recycler_view);
        online();
        pull(rv);
        // The user's 11 messages give ten rows and a footer.
        waitFor(() -> count(rv) == 11);
        // Row 0 holds the newest message.
        assertEquals("防灾减灾日", text(row(rv, 0), R.id.tv_title));
        more(rv);
        waitFor(() -> count(rv) == 12);
        // Row 10 holds the oldest message, id 1, which the long press deletes.
        View oldest = row(rv, 10);
        assertEquals("欢迎使用", text(oldest, R.id.tv_title));
        oldest.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        for (Store.Message m : store().messages) {
            assertTrue(m.id != 1);
        }
        waitFor(() -> count(rv) == 11);
        more(rv);                                          // ten now: page 2 is empty and the rows stay
        settle();
        // An empty page 2 must not switch the screen to its empty view while rows are still shown.
        assertEquals(View.GONE, messages.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    // ---- 28 my points

    @Test
    public void myPointsShowTheBalanceAndTheRecords() throws Exception {
        Store.User u = store().userByPhone(WANG);
        // Worked: 11 records of 2 points lift the balance from 320 to 342.
        for (int i = 1; i <= 11; i++) {
            store().score(u, "答题" + i, 2);
        }
        MainActivity main = me(WANG);
        waitFor(() -> "342".equals(text(main, R.id.tv_fjf)));
        MyintegralActivity points = click(main, R.id.ll_wdjf, MyintegralActivity.class);
        RecyclerView rv = points.findViewById(R.id.recycler_view);
        // This list has no footer row: ten records on page 1, and eleven after page 2.
        waitFor(() -> count(rv) == 10);
        assertEquals("342", text(points, R.id.tv_jf));
        View newest = row(rv, 0);
        // Records are listed newest first, so the last one added is at the top.
        assertEquals("答题11", text(newest, R.id.tv_title));
        assertEquals("+2", text(newest, R.id.tv_score));
        more(rv);
        waitFor(() -> count(rv) == 11);
        assertEquals("答题1", text(row(rv, 10), R.id.tv_title));
    }
}
