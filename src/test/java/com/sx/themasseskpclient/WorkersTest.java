/*
 * Exercises the app's science-worker application, the worker chat list, the science-material
 * upload and the local browse-history store under Robolectric, against a stub server whose Store
 * the tests seed and then inspect. Most tests sign in a numbered phone user and open a screen
 * either directly or by catching the Intent that an earlier click started. They then fill forms
 * through TextViews, answer the image picker with temporary PNG files, and check toasts, whether
 * the activity is finishing, and the records the server kept. The helpers keep no state of their
 * own; they read the application's queue of started activities and ShadowToast.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sx.themasseskpclient.activity.KpMaterialActivity;
import com.sx.themasseskpclient.activity.KpWorkersActivity;
import com.sx.themasseskpclient.activity.RcChatActivity;
import com.sx.themasseskpclient.activity.WorkersSqActivity;
import com.sx.themasseskpclient.bean.LllsBean;
import com.sx.themasseskpclient.dao.BrowseHistoryDao;
import com.sx.themasseskpclient.net.Urls;
import com.sx.themasseskpclient.view.GalleryViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31-33: the science-worker row, the science-material row and the local history store. */
public class WorkersTest extends AppTest {

    /** MainActivity on the Me tab, once the user's info (with the chat token) has loaded. */
    private static MainActivity openMe() throws Exception {
        // Callers click ll_kpgzz or ll_kpsc right after this returns, so they depend on this wait
        // for tv_rz to turn visible, which is the signal used for the loaded user info.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        waitFor(() -> main.findViewById(R.id.tv_rz).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Waits for an activity start whose class (or action) is the one named, and starts it. */
    private static <T extends Activity> T started(Class<T> type) throws Exception {
        // Robolectric only records a started Intent and launches nothing, so the activity is built
        // here from the caught Intent, which lets its extras reach onCreate.
        Intent intent = started(type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each poll drains the queue of started activities until one matches, and any Intents ahead of
     * the match are dropped, so a test cannot look for them later. An explicit Intent is matched
     * by its component class name and an implicit one by its action. found is a one-element array
     * because the lambda can only capture effectively final locals.
     */
    private static Intent started(String what) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // The found[0] == null check stops the loop right after a match, so Intents started
            // after it stay queued.
            for (Intent i; found[0] == null && (i = shadowOf((Application) app()).getNextStartedActivity()) != null; ) {
                if (what.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps rl_photo and answers the picker with n image files. */
    private static void pickImages(Activity a, int n) throws Exception {
        a.findViewById(R.id.rl_photo).performClick();
        // The picker Intent recorded by the click is what receiveResult needs to route the result
        // back to the same request code.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".png");
            // Each file starts with the four PNG header bytes followed by i at index 4, so the
            // files differ; the first test reads index 4 of the second photo and expects 1.
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData with its image/png type and later items are
            // appended, giving one ClipData with n items. With n = 0, clip stays null and the
            // result carries no ClipData.
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String tapAndToast(Activity a, int id) throws Exception {
        // The reset comes first so that a toast left by an earlier step is not taken as this tap's
        // answer. The wait covers toasts that only appear after a server reply.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void chooseType(Activity a, int position) throws Exception {
        a.findViewById(R.id.tv_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lv_item);
        // The list may only get its adapter after the dialog is shown, so the wait must come
        // before the item click. The position is passed as both position and id.
        waitFor(() -> types.getAdapter() != null);
        types.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the first worker with that userId, or null. The tests use null to prove that no
     * application was stored or that it was deleted.
     */
    private static Store.Worker workerOf(int userId) {
        for (Store.Worker w : store().workers) {
            if (w.userId == userId) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void newApplicantSendsTheFormWithPhotos() throws Exception {
        signIn("13800000004");
        // Phone 13800000004 is store user 4, and workerOf(4) finds the record this submission
        // creates.
        openMe().findViewById(R.id.ll_kpgzz).performClick();
        KpWorkersActivity form = started(KpWorkersActivity.class);
        type(form, R.id.cedt_name, "张三");
        type(form, R.id.cedt_dept, "市科协");
        type(form, R.id.cedt_address, "北京市西城区");
        type(form, R.id.cedt_reason, "愿意讲解天文知识");
        pickImages(form, 2);
        // One child per picked image shows up in fl_content before the submit.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.fl_content)).getChildCount());

        assertEquals("申请已提交，请等待审核", tapAndToast(form, R.id.btn_add));
        assertTrue(form.isFinishing());
        Store.Worker w = workerOf(4);
        // A fresh application is stored with status 0. Photo order is kept: the second stored file
        // ends with byte 1, the i it was written with.
        assertEquals(0, w.status);
        assertEquals("张三|市科协|北京市西城区|愿意讲解天文知识", w.userName + "|" + w.deptName + "|" + w.address + "|" + w.content);
        assertEquals(2, w.photos.size());
        assertEquals(1, store().file(w.photos.get(1))[4]);
    }

    @Test
    public void workerFormNamesEachEmptyField() throws Exception {
        signIn("13800000004");
        KpWorkersActivity form = Robolectric.buildActivity(KpWorkersActivity.class).setup().get();
        int[] fields = {R.id.cedt_name, R.id.cedt_dept, R.id.cedt_address, R.id.cedt_reason};
        String[] toasts = {"请输入姓名", "请输入单位名称", "请输入地址", "请输入申请理由"};
        // Each tap reports the first field that is still empty, and the loop then fills that
        // field. Four taps therefore give the four toasts in field order. No tap follows the last
        // fill, so nothing is submitted.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(toasts[i], tapAndToast(form, R.id.btn_add));
            type(form, fields[i], "x");
        }
        assertFalse(form.isFinishing());
        assertNull(workerOf(4));
    }

    @Test
    public void pendingApplicantSeesTheApplicationAndDeletesIt() throws Exception {
        // User 2 has a pending application in the store. The verifier row ll_shname stays hidden,
        // and delete is offered.
        signIn("13800000002");
        openMe().findViewById(R.id.ll_kpgzz).performClick();
        WorkersSqActivity sq = started(WorkersSqActivity.class);
        assertEquals("待审核", text(sq, R.id.tv_status));
        assertEquals("李晓 市第一医院 北京市海淀区", text(sq, R.id.tv_name) + " " + text(sq, R.id.tv_dwname) + " " + text(sq, R.id.tv_dq));
        assertEquals(1, ((GalleryViewPager) sq.findViewById(R.id.gallery_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, sq.findViewById(R.id.ll_shname).getVisibility());
        assertEquals(View.VISIBLE, sq.findViewById(R.id.btn_delete).getVisibility());

        assertEquals("删除成功", tapAndToast(sq, R.id.btn_delete));
        assertTrue(sq.isFinishing());
        assertNull(workerOf(2));
    }

    @Test
    public void refusedApplicantSeesTheNewestApplicationWithoutDelete() throws Exception {
        // This seeded record for user 3 is dated 2023 and has another name. The page still shows
        // 赵明 and 2024-05-10, so the seeded record is not the one displayed, even though it was
        // added last.
        Store.Worker older = new Store.Worker();
        older.id = 9;
        older.userId = 3;
        older.status = 1;
        older.userName = "旧申请";
        older.verifierDate = "2023-01-02";
        older.time = "2023-01-01 08:00";
        store().workers.add(older);
        signIn("13800000003");
        openMe().findViewById(R.id.ll_kpgzz).performClick();
        WorkersSqActivity sq = started(WorkersSqActivity.class);
        assertEquals("审核未通过", text(sq, R.id.tv_status));
        assertEquals("赵明", text(sq, R.id.tv_name));
        assertEquals("2024-05-10", text(sq, R.id.tv_shtime));
        assertEquals("陈审核", text(sq, R.id.tv_shrname));
        assertEquals(View.GONE, sq.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void approvedWorkerReachesTheListAndStartsAChat() throws Exception {
        // Clears any user-info provider left by an earlier test, so the checks at the end see only
        // the one the app sets after the tap.
        RongIM.setUserInfoProvider(null, true);
        signIn("13800000001");
        openMe().findViewById(R.id.ll_kpgzz).performClick();
        RcChatActivity chat = started(RcChatActivity.class);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // More than one child is needed because the adapter counts one extra row beyond the
        // workers, as the 10 + 1 in the next test shows.
        waitFor(() -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        assertEquals("王科普(13800000001)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        // The row tap starts an implicit Intent, so it is matched by action rather than by class.
        Intent conversation = started(RongIM.ACTION_CONVERSATION);
        assertEquals("1", conversation.getStringExtra("targetId"));
        // The action resolves to ConversationActivity through the manifest's intent filter.
        assertEquals(ConversationActivity.class.getName(), app().getPackageManager().resolveActivity(conversation, 0).activityInfo.name);
        Activity talk = Robolectric.buildActivity(ConversationActivity.class, conversation).setup().get();
        assertEquals("王科普(13800000001)", talk.getTitle().toString());
        // The TextView is found by position, so this line depends on that activity's layout: the
        // second child of the content's first child.
        TextView peer = (TextView) ((ViewGroup) ((ViewGroup) talk.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor(() -> "王科普".equals(peer.getText().toString()));   // from the app's provider, set after the tap
        assertEquals(Urls.INDEX + "uploadFiles/photo/user1.png", RongIM.getUserInfoProvider().getUserInfo("1").getPortraitUri().toString());
        assertNull(RongIM.getUserInfoProvider().getUserInfo("2"));   // another user is not named after the worker
    }

    @Test
    public void workersListRefreshesAfterAFailedLoadAndKeepsItsRowsAfterAnEmptyPage() throws Exception {
        signIn("13800000001");
        // With the server stopped, the first load fails and the list is left with no adapter,
        // which the assertNull below checks.
        server.stop();                                     // the first load fails
        RcChatActivity chat = Robolectric.buildActivity(RcChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        settle();
        assertNull(list.getAdapter());
        startServer();
        // These 19 workers and those already in the store fill two pages of ten. The list then
        // reads 10 + 1 rows, then 20 + 1, and a third, empty page leaves it at 21.
        for (int i = 0; i < 19; i++) {
            Store.Worker w = new Store.Worker();
            w.id = 100 + i;
            w.userId = store().addUser("1390000" + (1000 + i), "123456").id;
            w.status = 1;
            w.userName = "工作者" + i;
            store().workers.add(w);
        }
        signIn("13800000001");
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        // Scrolling to the bottom makes the list ask for the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        assertEquals(20 + 1, list.getAdapter().getItemCount());

        // Scrolling up and back down asks again. The wait counts three list queries in the log:
        // the refresh, page two and the empty page three.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowLog.getLogsForTag("AllKpWorkersActivity").stream()
                .filter(l -> l.msg.startsWith("查询所有科普工作者信息")).count() == 3);
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.ll_empty).getVisibility());

        // Issuing a new token makes the saved one stale, so the next refresh gets no list and
        // ll_empty shows.
        store().issueToken(store().userByPhone("13800000001"));   // the saved token goes stale: no list comes
        pull(swipe);
        waitFor(() -> chat.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void materialIsSentWithItsTypeAndImages() throws Exception {
        signIn("13800000001");
        openMe().findViewById(R.id.ll_kpsc).performClick();
        KpMaterialActivity form = started(KpMaterialActivity.class);
        // Position 1 shows 健康生活 and is stored as typeId 2, so the type id is not the list
        // position.
        chooseType(form, 1);
        assertEquals("健康生活", text(form, R.id.tv_type));
        type(form, R.id.cedt_add_name, "春季防过敏");
        type(form, R.id.cedt_add_content, "花粉季出门戴口罩。");
        // With ten picked, the picker keeps nine, and the record below holds 9 photos.
        pickImages(form, 10);                              // one more than maxSelectNum(9)

        assertEquals("科普素材上传成功", tapAndToast(form, R.id.btn_add));
        assertTrue(form.isFinishing());
        Store.Fodder f = store().fodders.get(0);
        assertEquals("1 2 春季防过敏 花粉季出门戴口罩。 9", f.userId + " " + f.typeId + " " + f.title + " " + f.content + " " + f.photos.size());
    }

    @Test
    public void materialFormChecksEachFieldAndTheLogin() throws Exception {
        // No one is signed in here, so the checks run in order: title, type, content and then
        // login.
        KpMaterialActivity form = Robolectric.buildActivity(KpMaterialActivity.class).setup().get();
        assertEquals("请输入标题", tapAndToast(form, R.id.btn_add));
        type(form, R.id.cedt_add_name, "标题");
        assertEquals("请选择类型", tapAndToast(form, R.id.btn_add));
        chooseType(form, 0);
        assertEquals("请输入内容", tapAndToast(form, R.id.btn_add));
        type(form, R.id.cedt_add_content, "内容");
        assertEquals("用户未登录，请先登录", tapAndToast(form, R.id.btn_add));

        // A new token for the signed-in user makes the saved token stale. The upload then fails,
        // the form stays open and no fodder is stored.
        store().issueToken(signIn("13800000001"));   // the saved token goes stale
        assertEquals("科普素材上传失败", tapAndToast(form, R.id.btn_add));
        assertFalse(form.isFinishing());
        assertTrue(store().fodders.isEmpty());
    }

    @Test
    public void historyStoreKeepsTheLatestTenAndDeletes() {
        BrowseHistoryDao dao = new BrowseHistoryDao(app());
        // Twelve adds give ids whose titles run from 标题1 to 标题12. findAll returns the newest first
        // and at most ten, so 标题12 down to 标题3.
        for (int i = 1; i <= 12; i++) {
            assertTrue(dao.add("标题" + i, "来源", "2024-06-01", String.valueOf(i), "news/" + i) > 0);
        }
        List<LllsBean> latest = dao.findAll();
        assertEquals(10, latest.size());
        assertEquals("标题12", field(latest.get(0), "title"));
        assertEquals("标题3", field(latest.get(9), "title"));

        String id = field(latest.get(0), "id");
        // A second delete of the same id removes 0 rows.
        assertEquals(1, dao.delete(id));
        assertEquals(0, dao.delete(id));
        assertEquals("标题11", field(dao.findAll().get(0), "title"));
        // 标题2 takes the tenth place after the delete. This shows that add kept rows beyond ten and
        // that the cap of ten lies in findAll.
        assertEquals("标题2", field(dao.findAll().get(9), "title"));
    }

    /** The bean has no getters; its fields read through Gson. */
    private static String field(LllsBean bean, String name) {
        // Gson serialises the private fields by name. getAsString gives the value as text whether
        // the JSON holds a number or a string.
        return new Gson().toJsonTree(bean).getAsJsonObject().get(name).getAsString();
    }
}
