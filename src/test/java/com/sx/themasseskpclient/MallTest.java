/*
 * Drives the points-mall and my-orders screens end to end under Robolectric by clicking the real
 * views, then checks both what the screens show and what the server's Store recorded. myTab writes
 * a login into shared preferences before MainActivity starts. next then builds each following
 * screen from the intent its predecessor started, so extras travel as they would in the app.
 * Replies arrive on OkHttp threads, so every check on a list, toast or finishing screen goes
 * through waitFor. The mall and detail fields are filled as orderForm passes those screens,
 * letting a test inspect them after the form is open.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sx.themasseskpclient.activity.ComfirmOrderActivity;
import com.sx.themasseskpclient.activity.IntegralDetailActivity;
import com.sx.themasseskpclient.activity.IntegralMallActivity;
import com.sx.themasseskpclient.activity.MyOrderActivity;
import com.sx.themasseskpclient.fragment.AllOrderFragment;
import com.sx.themasseskpclient.fragment.CancelOrderFragment;
import com.sx.themasseskpclient.fragment.CompleteOrderFragment;
import com.sx.themasseskpclient.fragment.WaitforOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29 (the points mall: list, detail, order form, redeeming) and 30 (my orders: tabs, paging, delete). */
public class MallTest extends AppTest {

    /**
     * Set by orderForm on its way to the form; meaningful only after that call in the same test.
     */
    private IntegralMallActivity mall;
    private IntegralDetailActivity detail;

    // ---- job 29

    @Test
    public void redeemingAProductSpendsThePoints() throws Exception {
        // Row 0 is the 200-point book with stock 10, and this user starts with 320 points; the
        // store checks below build on both figures.
        ComfirmOrderActivity form = orderForm("13800000001", 0);
        RecyclerView grid = mall.findViewById(R.id.rl_jfdh);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("科普图书《万物简史》", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_dh_title));
        assertEquals("库存：10", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_dh_jf));
        assertEquals("200", text(detail.getWindow().getDecorView(), R.id.tv_jf));
        assertEquals("库存量：10    配送方式：物流配送", text(detail.getWindow().getDecorView(), R.id.tv_js));
        assertEquals("所需积分：200", text(form.getWindow().getDecorView(), R.id.tv_needjf));
        assertEquals("13800000001", text(form.getWindow().getDecorView(), R.id.cdt_phone));
        ((TextView) form.findViewById(R.id.edt_bz)).setText("周末取");

        // Opening the dialog sends nothing; only the confirm button's click below sends the redeem
        // request.
        Dialog confirm = confirmDialog(form);
        assertEquals("200", text(confirm.getWindow().getDecorView(), R.id.tv_xhjf));
        confirm.findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        // Worked: 320 points minus 200 leaves 120, and stock drops from 10 to 9 because the
        // quantity is fixed at 1.
        Store.User u = store().userByPhone("13800000001");
        assertEquals(120, u.points);
        assertEquals(9, store().products.get(0).stock);
        // The new order is appended last in the store; status 0 is the state the waiting tab lists
        // in job 30.
        Store.Order o = store().orders.get(store().orders.size() - 1);
        assertEquals(Arrays.asList(u.id, 1, 1, 0), Arrays.asList(o.userId, o.productId, o.num, o.status));
        assertEquals("13800000001 周末取", o.phone + " " + o.remark);
        // Redeeming also writes a -200 score record and a message for the same user.
        assertEquals(-200, u.scores.get(u.scores.size() - 1).score);
        assertEquals(u.id, store().messages.get(store().messages.size() - 1).userId);
    }

    @Test
    public void orderFormChecksThePhoneAndKeepsTheQuantity() throws Exception {
        // Row 2 opens the form for another product; tapping the quantity row only shows a toast,
        // and the quantity stays as it was.
        ComfirmOrderActivity form = orderForm("13800000001", 2);
        form.findViewById(R.id.ll_number).performClick();
        assertEquals("该商品数量不能更改", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.cdt_phone)).setText("");
        // Counting dialogs before the click proves that an empty phone stops the flow before any
        // confirm dialog is shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.tv_ljdh).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ((TextView) form.findViewById(R.id.cdt_phone)).setText("13900000009");
        // Any non-empty phone passes the form's own check, so the confirm dialog opens; cancelling
        // it must send nothing.
        Dialog confirm = confirmDialog(form);
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        // waitFor with a condition that is already true just idles the main looper once before the
        // store is read.
        waitFor(() -> true);
        // Three is the seeded order count and 320 the seeded balance, so neither the order list
        // nor the points changed.
        assertEquals(3, store().orders.size());
        assertEquals(320, store().userByPhone("13800000001").points);
    }

    @Test
    public void serverRefusesWhenPointsOrStockAreShort() throws Exception {
        // 50 points for a 200-point book
        ComfirmOrderActivity form = orderForm("13800000003", 0);
        // The refusal comes from the server, so the form stays open and neither points nor stock
        // change.
        confirmDialog(form).findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(50, store().userByPhone("13800000003").points);
        assertEquals(10, store().products.get(0).stock);

        // 1600 points for a bag out of stock
        form = orderForm("13800000002", 3);
        confirmDialog(form).findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1600, store().userByPhone("13800000002").points);
        assertEquals(3, store().orders.size());
        // A refused order writes no score record.
        assertTrue(store().userByPhone("13800000002").scores.isEmpty());
    }

    // ---- job 30

    @Test
    public void eachTabListsTheUsersOrdersInItsState() throws Exception {
        // This user's three seeded orders are in three different states, one for each of the other
        // tabs.
        MyOrderActivity orders = myOrders("13800000001");
        // rows waits until the tab lists exactly this count, so a wrong count shows up as a
        // timeout rather than as a wrong list.
        List<String> all = rows(orders, 0, AllOrderFragment.class, 3);
        assertEquals(Arrays.asList(
                "科技馆门票 待兑换 消耗积分：100 2024-05-29 10:00",
                "科技馆门票 已取消 消耗积分：100 2024-05-15 10:00",
                "科普图书《万物简史》 已完成 消耗积分：200 2024-05-10 10:00"), all);
        // Tabs 1 to 3 are cancelled, completed and waiting; each must show exactly the matching
        // row of the all tab and nothing else.
        assertEquals(Collections.singletonList(all.get(1)), rows(orders, 1, CancelOrderFragment.class, 1));
        assertEquals(Collections.singletonList(all.get(2)), rows(orders, 2, CompleteOrderFragment.class, 1));
        assertEquals(Collections.singletonList(all.get(0)), rows(orders, 3, WaitforOrderFragment.class, 1));
    }

    @Test
    public void longPressDeletesAnOrderAfterConfirm() throws Exception {
        MyOrderActivity orders = myOrders("13800000001");
        rows(orders, 0, AllOrderFragment.class, 3);
        // Row 0 is the newest order, id 3, as the store check after the delete confirms.
        RecyclerView list = tab(orders, AllOrderFragment.class).getView().findViewById(R.id.recycler_view);
        Dialog dialog = deleteDialog(list, 0);
        assertEquals("确认删除订单吗？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(orders, 0, AllOrderFragment.class, 2).size());
        assertEquals(2, store().orders.size());
        assertFalse(store().orders.stream().anyMatch(o -> o.id == 3));

        // cancel: nothing is deleted
        deleteDialog(list, 0).findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> true);
        assertEquals(2, store().orders.size());

        // an order the server no longer has for this user is refused and the list stays
        dialog = deleteDialog(list, 0);
        // After id 3 went, store index 1 holds order 2, which is the order shown at row 0.
        assertEquals(2, store().orders.remove(1).id);   // the order in row 0
        dialog.findViewById(R.id.tv_contain).performClick();
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the list with its two rows.
        assertEquals(2, rows(orders, 0, AllOrderFragment.class, 2).size());
    }

    @Test
    public void pullOnAnEmptyListLoadsAndLoadMoreShowsEachRowOnce() throws Exception {
        // This user starts with no orders, so the tab's first page answers empty.
        MyOrderActivity orders = myOrders("13800000004");
        SwipeRefreshLayout all = swipe(orders, AllOrderFragment.class);   // no orders yet
        Store.User u = store().userByPhone("13800000004");
        // Twelve orders, more than one page of ten; ids from 101 keep clear of the seeded ids, and
        // each gets its own minute so every row text is distinct.
        for (int i = 1; i <= 12; i++) {
            Store.Order o = new Store.Order();
            o.id = 100 + i;
            o.userId = u.id;
            o.productId = 3;
            o.num = 1;
            o.time = String.format("2024-06-01 10:%02d", i);
            store().orders.add(o);
        }
        // The pull reloads page 1 now that the store holds the new orders.
        pull(all);
        // Page 1 shows ten rows; loadMore fetches page 2, and assertOnce checks that the two pages
        // neither overlap nor repeat.
        rows(orders, 0, AllOrderFragment.class, 10);
        assertOnce(loadMore(orders, AllOrderFragment.class));
        // All twelve orders keep the default status 0, so the waiting tab must page the same way.
        rows(orders, 3, WaitforOrderFragment.class, 10);
        assertOnce(loadMore(orders, WaitforOrderFragment.class));
        // The cancelled tab stays empty, and pull asserts that its spinner still ends within a
        // second.
        assertEquals(0, rows(orders, 1, CancelOrderFragment.class, 0).size());
        pull(swipe(orders, CancelOrderFragment.class));
    }

    /** All 12 orders, each shown once. */
    private static void assertOnce(List<String> rows) {
        // Worked: 12 rows with 12 distinct texts; because each time differs, any row shown twice
        // would shrink the set below 12.
        assertEquals(12, rows.size());
        assertEquals(12, new HashSet<>(rows).size());
    }

    // ---- steps a user takes

    /** Signs the user in, starts the app, opens the "my" tab and waits for the profile. */
    private static MainActivity myTab(String phone) throws Exception {
        // The credentials are written before the activity is built, so MainActivity starts logged
        // in.
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        // The username view first shows the login prompt; the wait ends once the profile reply has
        // replaced it.
        waitFor(() -> main.findViewById(R.id.tv_username) != null
                && !"注册/登录".equals(text(main.getWindow().getDecorView(), R.id.tv_username)));
        return main;
    }

    /** My tab -> points mall -> the product at the row -> its detail -> the order form. */
    private ComfirmOrderActivity orderForm(String phone, int row) throws Exception {
        MainActivity main = myTab(phone);
        main.findViewById(R.id.ll_jfsc).performClick();
        mall = next(main, IntegralMallActivity.class);
        RecyclerView grid = mall.findViewById(R.id.rl_jfdh);
        // The grid fills only after the product list reply, so the row's holder exists only once
        // that reply has landed.
        waitFor(() -> grid.findViewHolderForAdapterPosition(row) != null);
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        detail = next(mall, IntegralDetailActivity.class);
        TextView name = detail.findViewById(R.id.tv_jfname);
        // The product name arrives in a reply; the wait keeps redeem from being clicked before the
        // detail is filled.
        waitFor(() -> name.getText().length() > 0);
        detail.findViewById(R.id.btn_ljdh).performClick();
        ComfirmOrderActivity form = next(detail, ComfirmOrderActivity.class);
        // The form must carry the same product title the detail showed.
        assertEquals(name.getText().toString(), text(form.getWindow().getDecorView(), R.id.tv_title));
        return form;
    }

    private static Dialog confirmDialog(ComfirmOrderActivity form) {
        form.findViewById(R.id.tv_ljdh).performClick();
        // The dialog opened by the click is the latest one shown, and it must be on screen when
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static MyOrderActivity myOrders(String phone) throws Exception {
        MainActivity main = myTab(phone);
        main.findViewById(R.id.ll_myorder).performClick();
        return next(main, MyOrderActivity.class);
    }

    private static Dialog deleteDialog(RecyclerView list, int row) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        // A long press on the row opens the delete dialog, which is read as the latest dialog.
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the tab and waits until its list shows the count of rows; gives the rows' texts. */
    private static List<String> rows(MyOrderActivity orders, int tab, Class<? extends Fragment> type, int count)
            throws Exception {
        ((TabLayout) orders.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Selecting a tab can create its fragment later, so the fragment, its view and the row
        // count are all waited for.
        waitFor(() -> tab(orders, type) != null && tab(orders, type).getView() != null
                && shown(tab(orders, type)).size() == count);
        return shown(tab(orders, type));
    }

    /** Scrolls the tab's list to its end and waits for the next page; gives all the rows' texts. */
    private static List<String> loadMore(MyOrderActivity orders, Class<? extends Fragment> type) throws Exception {
        // The list is read from the fragment's current view each time, since the tab itself is
        // looked up anew by class.
        RecyclerView list = tab(orders, type).getView().findViewById(R.id.recycler_view);
        // The row count before scrolling lets the wait end only once a new page has been appended.
        int before = shown(tab(orders, type)).size();
        // Scrolling does nothing until the list has laid-out children.
        waitFor(() -> list.getChildCount() > 0);
        // A scroll far past the end reaches the last row whatever the row height, which is what
        // asks for the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> shown(tab(orders, type)).size() > before);
        return shown(tab(orders, type));
    }

    /** The tab's pull-down layout, once its first page has answered. */
    private static SwipeRefreshLayout swipe(MyOrderActivity orders, Class<? extends Fragment> type) throws Exception {
        // The adapter is set once the first page has answered, so its presence marks that reply.
        waitFor(() -> tab(orders, type) != null && tab(orders, type).getView() != null
                && ((RecyclerView) tab(orders, type).getView().findViewById(R.id.recycler_view)).getAdapter() != null);
        return tab(orders, type).getView().findViewById(R.id.swipe_refresh_layout);
    }

    private static Fragment tab(MyOrderActivity orders, Class<? extends Fragment> type) {
        // Only fragments the pager has already made are in the manager; a tab not yet made is not
        // found.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        // Null while the tab's fragment does not exist yet; callers wait on this.
        return null;
    }

    /** Every order row the list's adapter shows (the last row is the footer): name, status, points, time. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Every position below the last is bound into a fresh holder, so rows outside the visible
        // area are read as well; the final position is the footer. Example: 11 items give 10 order
        // rows, and a null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            rows.add(text(h.itemView, R.id.tv_name) + " " + text(h.itemView, R.id.tv_status) + " "
                    + text(h.itemView, R.id.tv_jf) + " " + text(h.itemView, R.id.tv_time));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the previous screen started, checks its target, and builds that
        // activity with it so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
