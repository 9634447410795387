/*
 * Drives the app under Robolectric through push registration, a notification tap and the
 * self-update check, then checks the results against the store and the app's log. launch() stores
 * the first-run flag, builds WelcomeActivity, runs its delay on the main looper and builds the
 * MainActivity it started. The update tests call network() before launch() so MainActivity sees
 * that connection type, then read update.apk and the MainActivity log lines. tap() checks that the
 * manifest routes the notification-opened action to MyReceiver, hands the intent to it and returns
 * the activity it started.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.activity.LoginActivity;
import com.sx.themasseskpclient.activity.WelcomeActivity;
import com.sx.themasseskpclient.net.Urls;
import com.sx.themasseskpclient.receiver.MyReceiver;
import com.sx.themasseskpclient.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 5: push registration, a push tap, self-update. */
public class PushTest extends AppTest {

    /**
     * tap() addresses the intent to this action so that queryBroadcastReceivers can find the
     * receiver the manifest declares for it.
     */
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** A later run of the app: WelcomeActivity, then after its delay the MainActivity it starts. */
    private static MainActivity launch() {
        // Written before the activity is built, so the flag is already stored when WelcomeActivity
        // is created.
        SpUtils.saveBoolean(app(), "isFirstFlag", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the paused main looper by 3 seconds and runs the tasks posted within that time,
        // the welcome delay among them; without it getNextStartedActivity below would return null.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Building from the captured intent keeps any extras that WelcomeActivity put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Makes the active network a connected one of the given type, for example
     * ConnectivityManager.TYPE_WIFI, with subtype 0 and marked available.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * ShadowLog keeps entries until ShadowLog.clear(), so after a second launch a line from the
     * first launch still matches unless the log was cleared.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where the update download is expected: update.apk at the root of external storage.
     */
    private static File updateApk() {
        return new File(Environment.getExternalStorageDirectory(), "update.apk");
    }

    /**
     * Simulates a tap on notification id 7 and adds extraJson as the JPush extra only when it is
     * non-null; returns null if the receiver started nothing.
     */
    private static Intent tap(String extraJson) {
        Intent push = new Intent(OPENED).setPackage(app().getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extraJson != null) {
            push.putExtra("cn.jpush.android.EXTRA", extraJson);
        }
        // delivered as the system does to the receiver the manifest registers for the action
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(push, 0);
        // Fails if the first resolved receiver is not MyReceiver, so the test cannot pass if the
        // manifest entry for this action is gone.
        assertEquals(MyReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Calling onReceive directly runs the receiver synchronously, so the started activity is
        // already recorded when the next line reads it.
        new MyReceiver().onReceive(app(), push);
        // The receiver is given the application as its context, so the intent it started is read
        // from the application's shadow.
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    @Test
    public void registrationIdReachesServerAtStart() throws Exception {
        // The user is signed in before launch, so the id has to arrive without any login step;
        // waitFor polls because the upload is asynchronous.
        final Store.User u = signIn("13800000001");
        launch();
        final String id = JPushInterface.getRegistrationID(app());
        assertFalse(id.isEmpty());
        waitFor(() -> id.equals(u.registrationIds));
    }

    @Test
    public void registrationIdReachesServerAfterLogin() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.rb_user).performClick();
        // Runs the tab switch's pending work so that ll_set exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_set).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Store.User u = store().userByPhone("13800000002");
        // Null before login, so the id seen later must have been sent after the login click.
        assertNull(u.registrationIds);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.etxt_phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.etxt_pwd)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        String id = JPushInterface.getRegistrationID(app());
        waitFor(() -> id.equals(u.registrationIds));
    }

    @Test
    public void tapOnArticlePushOpensTheArticle() throws Exception {
        Intent open = tap("{\"id\":\"1\",\"originurl\":\"web/news/1.html\",\"title\":\"量子计算机是怎样工作的\"}");
        assertEquals(ListItemDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("idd"));

        Activity detail = Robolectric.buildActivity(ListItemDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.wv_detail);
        // The article is loaded as originurl appended to Urls.INDEX.
        assertEquals(Urls.INDEX + "web/news/1.html", shadowOf(page).getLastLoadedUrl());
    }

    /** No extra, or one without an id, opens MainActivity, also right after a push for an article. */
    @Test
    public void tapWithoutArticleOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), tap(null).getComponent().getClassName());
        // Its result is ignored; this tap only serves to precede the next one.
        tap("{\"id\":\"2\",\"originurl\":\"web/news/2.html\",\"title\":\"t\"}");
        Intent open = tap("{\"title\":\"活动通知\"}");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The notification id 7 set by tap() must be carried over to the intent for MainActivity.
        assertEquals(7, open.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
        // Only checks that MainActivity sets up from that intent without throwing.
        Robolectric.buildActivity(MainActivity.class, open).setup();
    }

    /** A newer build 2.0 (one digit after the dot) on Wi-Fi: downloaded, then the install dialog. */
    @Test
    public void newerBuildOnWifiIsDownloadedAndOffered() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launch();
        // The version check, the download and the dialog all run asynchronously, so the test polls
        // until a dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The downloaded file's text names kp-2.0.apk, which ties it to the 2.0 build that the
        // store offers.
        assertTrue(new String(Files.readAllBytes(updateApk().toPath()), "UTF-8").contains("kp-2.0.apk"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("是否安装最新版本"));

        // The click on tv_contain should close the dialog and start the install path that the two
        // checks below observe.
        dialog.findViewById(R.id.tv_contain).performClick();
        assertFalse(dialog.isShowing());
        // the file is not this app's package: the code's own check refuses it
        assertTrue(logged("安装包与当前应用的包名或签名不一致"));
        assertNotInstalled(main);
    }

    /** Two digits after the dot (1.10): no dialog, straight to installAPK and its check. */
    @Test
    public void buildWithTwoDigitMinorGoesStraightToInstall() throws Exception {
        store().appBuild.buildVersion = "1.10";
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launch();
        waitFor(() -> logged("安装包与当前应用的包名或签名不一致"));
        assertTrue(updateApk().exists());
        // Null means no dialog was created at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotInstalled(main);
    }

    /** The same build on Wi-Fi, and a newer one off Wi-Fi: nothing is downloaded. */
    @Test
    public void sameBuildOrNoWifiDownloadsNothing() throws Exception {
        store().appBuild.buildVersion = "1.0";
        network(ConnectivityManager.TYPE_WIFI);
        launch();
        // The logged version shows that the check has finished; the sleep and idle then let any
        // download or dialog that followed run before the file is checked.
        waitFor(() -> logged("version2---"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updateApk().exists());

        // Cleared so the second waitFor cannot be met by the line from the first launch.
        ShadowLog.clear();
        store().appBuild.buildVersion = "2.0";
        network(ConnectivityManager.TYPE_MOBILE);
        launch();
        waitFor(() -> logged("version2---"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updateApk().exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Takes every intent the activity started and fails on any ACTION_VIEW intent, the usual way
     * an apk install screen is opened; the activity must also still be open.
     */
    private static void assertNotInstalled(MainActivity main) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
        assertFalse(main.isFinishing());
    }
}
