/*
 * Robolectric tests that drive the account screens end to end and check both what the screens show
 * and what the stub server's store holds afterwards. Helpers open an activity only after asserting
 * that the intent targets it, type into fields by id, click and wait for an expected toast, and
 * follow the next started activity, so each test walks the path a user would take through welcome,
 * main tabs, login, register, password reset and change, profile, settings and tag preferences.
 * app, waitFor, store, signIn and settle come from AppTest; the toast is reset after each awaited
 * one, so expected toasts must come in order.
 */
package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.lzy.okgo.OkGo;
import com.sx.themasseskpclient.activity.*;
import com.sx.themasseskpclient.fragment.*;
import com.sx.themasseskpclient.utils.SpUtils;
import com.sx.themasseskpclient.wedget.FlowTagLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 6 to 12: launch, main shell, log in, register, passwords, profile, settings, preferences. */
public class AccountTest extends AppTest {

    private static void is(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        is(type, intent);
        // setup() runs the activity through create, start and resume so its views exist before the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds a plain explicit intent, for screens opened directly rather than reached through
        // the app.
        return open(type, new Intent(app(), type));
    }

    /** The next screen started (from any screen); MainActivity's permission request is passed over. */
    private static Intent next(Activity any) throws Exception {
        // While polling, implicit intents at the head of the queue are taken off and dropped, so a
        // queued permission request cannot hide the screen started after it; the wait ends at the
        // first intent naming a component.
        waitFor(() -> {
            Intent i = shadowOf(any).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(any).getNextStartedActivity();
            }
            return i != null && i.getComponent() != null;
        });
        // Takes that intent off the queue, so the next call sees the following one.
        return shadowOf(any).getNextStartedActivity();
    }

    private static void type(Activity a, Object... idsAndTexts) {
        // Arguments come in id and text pairs, so type(a, idA, "x", idB, "y") fills two fields.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view, then waits for the toast if one is given. */
    private static void tap(Activity a, int id, String... toast) throws Exception {
        a.findViewById(id).performClick();
        if (toast.length > 0) {
            waitFor(() -> toast[0].equals(ShadowToast.getTextOfLatestToast()));
            // Resetting makes a later wait for the same text need a fresh toast; without it, that
            // wait would pass on the old one.
            ShadowToast.reset();
        }
    }

    /** The positive button; the dialog passes the press on through the looper. */
    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling, checks made straight after the click would still see the state from
        // before it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String saved(String key) {
        // Mode 0 is private mode; an absent key reads as "", so one check covers both a cleared
        // token and one never saved.
        return app().getSharedPreferences("userandpwd", 0).getString(key, "");
    }

    private static LoginActivity logIn(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.etxt_phone, phone, R.id.etxt_pwd, password);
        // No wait here: callers decide whether to expect a next screen or the login screen
        // closing.
        tap(login, R.id.btn_login);
        return login;
    }

    /** MainActivity on the Me tab, once it shows this name. */
    private static MainActivity meTab(String name) throws Exception {
        // A fresh main activity each call, built without an intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rb_user);
        // The null check covers the time before the Me fragment's view is attached.
        waitFor(() -> main.findViewById(R.id.tv_username) != null && name.equals(text(main, R.id.tv_username)));
        return main;
    }

    private static void firstHomeTab(MainActivity main, String title) throws Exception {
        tap(main, R.id.rb_home);
        TabLayout tabs = main.findViewById(R.id.tablayouta);
        // The first tab title tells whether the logged-in or the logged-out set of home tabs is
        // shown.
        waitFor(() -> tabs.getTabCount() > 0 && title.equals(String.valueOf(tabs.getTabAt(0).getText())));
        // and the page under it is that tab's own, not an earlier page kept by position
        waitFor(() -> homePage(main, 0) != null && title.equals(homePage(main, 0).getArguments().getString("title")));
    }

    /** The night mask is the window's topmost view. */
    private static boolean night(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The mask counts only if it is the last decor child and its colour matches exactly;
        // anything else reads as day mode.
        Object top = decor.getChildAt(decor.getChildCount() - 1).getBackground();
        return top instanceof ColorDrawable && ((ColorDrawable) top).getColor() == Color.argb(120, 0, 0, 0);
    }

    private static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Runs the welcome delay out and gives the activity it started, or null. */
    private static Intent afterDelay(WelcomeActivity w) {
        // The 3000 ms is virtual looper time, so nothing really waits; null means the welcome
        // screen started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return shadowOf(w).getNextStartedActivity();
    }

    /**
     * On first launch the consent dialog shows; agreeing closes it, stores the flag, and after the
     * delay MainActivity starts and the welcome screen finishes. A second launch must add no shown
     * dialog, which proves the consent step is skipped.
     */
    @Test
    public void agreeIsSavedAndOpensMainLaterRunsSkipTheDialog() {
        WelcomeActivity w = launch();
        assertEquals("版本号：1.0", text(w, R.id.tv_version));
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_contain).performClick();
        assertFalse(consent.isShowing());
        assertTrue(SpUtils.getBoolean(w, "isFirstFlag"));
        is(MainActivity.class, afterDelay(w));
        assertTrue(w.isFinishing());

        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity later = launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        is(MainActivity.class, afterDelay(later));
    }

    /**
     * Both links in the consent text start at a 《 mark and each opens ListItemDetailActivity5 with
     * the same url extra; cancelling finishes the welcome screen without storing the flag, and the
     * delayed start never happens.
     */
    @Test
    public void consentLinksOpenTheAgreementRefusingCloses() {
        WelcomeActivity w = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView content = consent.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            assertEquals('《', text.charAt(text.getSpanStart(link)));
            link.onClick(content);
            Intent page = shadowOf(w).getNextStartedActivity();
            is(ListItemDetailActivity5.class, page);
            assertEquals("http://www.portal.example/index.html", page.getStringExtra("url"));
        }
        assertFalse(w.isFinishing());

        consent.findViewById(R.id.tv_cancel).performClick();
        assertTrue(w.isFinishing());
        assertFalse(SpUtils.getBoolean(w, "isFirstFlag"));
        assertNull(afterDelay(w));
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The one fragment that is added, visible and placed in the frame container, or null
            // while none is.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.frameLayout) {
                return f;
            }
        }
        return null;
    }

    /**
     * Setting the flag first makes the welcome screen skip consent and start MainActivity, which
     * is then built from that very intent; the suppression covers the SecurityManager calls, which
     * are deprecated for removal.
     */
    @Test
    @SuppressWarnings("removal")
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        SpUtils.saveBoolean(app(), "isFirstFlag", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, afterDelay(launch())).setup().get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        // tabs and fragments are parallel arrays; ending on home returns to the start state before
        // the back presses.
        int[] tabs = {R.id.rb_zhuanti, R.id.rb_toupiao, R.id.rb_user, R.id.rb_home};
        Class<?>[] fragments = {SpecialFragment.class, QuestionDcFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Class<?> expected = fragments[i];
            waitFor(() -> expected.isInstance(shown(main)));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast and does not finish.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press calls System.exit, which must not end the test JVM
        SecurityManager keep = System.getSecurityManager();
        boolean[] exited = {false};
        // checkPermission allows everything so that restoring the old manager in finally is not
        // refused; checkExit records the call and throws to stop the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {
            }

            @Override public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        // The throw may reach the test or be caught on the way, so the flag checked after finally
        // covers both cases.
        try {
            main.dispatchKeyEvent(back);
        } catch (SecurityException exit) {
            assertTrue(exited[0]);
        } finally {
            System.setSecurityManager(keep);
        }
        assertTrue(exited[0] && main.isFinishing());
    }

    /**
     * Logged out, Me shows the login prompt and home's first tab is the logged-out one. The first
     * login starts the preference screen, closes login, saves token, user id and role and updates
     * the user's last-online time, and home switches to the logged-in tabs. A second login closes
     * without starting anything. The saved preferences intent is then opened: tapping tag index 1
     * and saving returns to MainActivity and stores label "2", one above the index.
     */
    @Test
    public void firstLoginAsksForPreferencesLaterOnesNot() throws Exception {
        MainActivity main = meTab("注册/登录");
        firstHomeTab(main, "科技前沿");
        tap(main, R.id.tv_username);
        LoginActivity login = logIn(next(main), "13800000004", "123456");
        Intent prefs = next(login);
        assertTrue(login.isFinishing());
        Store.User u = store().userByToken(saved("token"));
        assertEquals(4, u.id);
        assertEquals(Arrays.asList("4", "user"), Arrays.asList(saved("userid"), saved("role")));
        waitFor(() -> u.lastOnline > 0);
        waitFor(() -> "13800...".equals(text(main, R.id.tv_username)));
        firstHomeTab(main, "推荐");

        LoginActivity again = logIn(new Intent(app(), LoginActivity.class), "13800000004", "123456");
        waitFor(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());

        PersonalpreferenceActivity p = open(PersonalpreferenceActivity.class, prefs);
        FlowTagLayout tags = p.findViewById(R.id.flow_tag);
        waitFor(() -> tags.getChildCount() == 6);
        tags.getChildAt(1).performClick();
        tap(p, R.id.btn_save, "保存成功");
        is(MainActivity.class, next(p));
        assertEquals("2", store().userById(4).labels);
    }

    /**
     * Each refusal is tried in the order the screen checks them: empty phone, empty password,
     * wrong password, unknown phone; none of them stores a token.
     */
    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.btn_login, "请输入账号");
        type(login, R.id.etxt_phone, "13800000001");
        tap(login, R.id.btn_login, "请输入密码");
        type(login, R.id.etxt_pwd, "654321");
        tap(login, R.id.btn_login, "密码错误");
        type(login, R.id.etxt_phone, "13900000000");
        tap(login, R.id.btn_login, "该手机号未注册");
        assertEquals("", saved("token"));
    }

    /**
     * The code is read back from the store, so the test needs no knowledge of how codes are made;
     * after sending, the button shows a countdown, and a successful register opens login with the
     * phone filled in and closes the register screen.
     */
    @Test
    public void registerWithTheSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_zczh);
        RegisterActivity reg = open(RegisterActivity.class, next(login));
        type(reg, R.id.etxt_phone, "13900000009");
        tap(reg, R.id.tv_hqyzm, "验证码已发送");
        assertTrue(text(reg, R.id.tv_hqyzm).startsWith("重新发送("));
        type(reg, R.id.etxt_yzm, store().latestCode("13900000009"), R.id.etxt_pwd, "pw9999");
        tap(reg, R.id.btn_reg1, "注册成功");
        LoginActivity back = open(LoginActivity.class, next(reg));
        assertEquals("13900000009", text(back, R.id.etxt_phone));
        assertEquals("pw9999", store().userByPhone("13900000009").password);
        assertTrue(reg.isFinishing());
    }

    /**
     * A ten-digit phone is refused before any code is sent, and a registered one is refused too.
     * Appending "0" to the real code makes it surely wrong, and the failed attempt must leave no
     * user behind.
     */
    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class);
        tap(reg, R.id.btn_reg1, "请输入手机号码");
        type(reg, R.id.etxt_phone, "1380000000");
        tap(reg, R.id.tv_hqyzm, "手机号码输入错误");
        type(reg, R.id.etxt_phone, "13800000001");
        tap(reg, R.id.tv_hqyzm, "该手机号已注册");
        type(reg, R.id.etxt_yzm, "123456");
        tap(reg, R.id.btn_reg1, "请输入注册密码");
        type(reg, R.id.etxt_phone, "13900000008");
        tap(reg, R.id.tv_hqyzm, "验证码已发送");
        type(reg, R.id.etxt_yzm, store().latestCode("13900000008") + "0", R.id.etxt_pwd, "pw8888");
        tap(reg, R.id.btn_reg1, "验证码错误");
        assertNull(store().userByPhone("13900000008"));
    }

    /**
     * The reset goes through the forgot-password screen; the login screen it opens has the phone
     * filled in, accepts the new password, and the saved token belongs to user 2.
     */
    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_wjmm);
        ForgetPwdActivity f = open(ForgetPwdActivity.class, next(login));
        type(f, R.id.etxt_phone, "13800000002");
        tap(f, R.id.tv_hqyzm, "验证码已发送");
        type(f, R.id.etxt_yzm, store().latestCode("13800000002"), R.id.etxt_pwd, "newpw1", R.id.etxt_newpwd, "newpw1");
        tap(f, R.id.btn_qrxg1, "密码重置成功");
        assertEquals("newpw1", store().userByPhone("13800000002").password);
        LoginActivity again = open(LoginActivity.class, next(f));
        assertEquals("13800000002", text(again, R.id.etxt_phone));
        type(again, R.id.etxt_pwd, "newpw1");
        tap(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertEquals(2, store().userByToken(saved("token")).id);
    }

    /**
     * Refusals come as unknown phone, missing password, mismatched repeat and wrong code; the
     * user's password must stay "123456" throughout.
     */
    @Test
    public void passwordResetRefusals() throws Exception {
        ForgetPwdActivity f = open(ForgetPwdActivity.class);
        type(f, R.id.etxt_phone, "13900000000");
        tap(f, R.id.tv_hqyzm, "该手机号未注册");
        type(f, R.id.etxt_phone, "13800000003");
        type(f, R.id.etxt_yzm, "123456");
        tap(f, R.id.btn_qrxg1, "请输入密码");
        type(f, R.id.etxt_pwd, "newpw1", R.id.etxt_newpwd, "newpw2");
        tap(f, R.id.btn_qrxg1, "两次输入的密码不一致");
        tap(f, R.id.tv_hqyzm, "验证码已发送");
        // Only the repeat field is retyped, so both password fields now match and the code is the
        // one check left to fail.
        type(f, R.id.etxt_yzm, store().latestCode("13800000003") + "0", R.id.etxt_newpwd, "newpw1");
        tap(f, R.id.btn_qrxg1, "验证码错误");
        assertEquals("123456", store().userByPhone("13800000003").password);
    }

    /**
     * Opening the change screen finishes settings; success sends the user to login and the store
     * holds the new password.
     */
    @Test
    public void passwordIsChangedFromSettings() throws Exception {
        signIn("13800000003");
        SettingActivity s = open(SettingActivity.class);
        tap(s, R.id.ll_changepwd);
        ChangePwdActivity c = open(ChangePwdActivity.class, next(s));
        assertTrue(s.isFinishing());
        type(c, R.id.etxt_oldpwd, "123456", R.id.etxt_newpwd, "abc789", R.id.etxt_newpwd2, "abc789");
        tap(c, R.id.btn_contain, "密码修改成功");
        is(LoginActivity.class, next(c));
        assertEquals("abc789", store().userByPhone("13800000003").password);
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        Store.User u = signIn("13800000003");
        ChangePwdActivity c = open(ChangePwdActivity.class);
        // Each row is old, new, repeat and expected toast; each row fills one more field, so every
        // check is reached in turn, ending with a wrong old password.
        String[][] steps = {{"", "", "", "请输入原密码"}, {"123", "", "", "请输入新密码"},
                {"123", "n1", "", "请再次输入新密码"}, {"123", "n1", "n2", "输入的两次新密码不相同"},
                {"123", "n1", "n1", "原密码错误"}};
        for (String[] step : steps) {
            type(c, R.id.etxt_oldpwd, step[0], R.id.etxt_newpwd, step[1], R.id.etxt_newpwd2, step[2]);
            tap(c, R.id.btn_contain, step[3]);
        }
        // Issuing a new token for the user leaves the one the app holds out of date, and the test
        // expects the save to be refused with the login prompt and the password kept.
        store().issueToken(u);
        type(c, R.id.etxt_oldpwd, "123456");
        tap(c, R.id.btn_contain, "请先登录");
        assertEquals("123456", u.password);
        assertFalse(c.isFinishing());
    }

    /**
     * The profile screen loads name, birthday, gender and phone, then a new avatar, gender,
     * birthday and name are saved together; the store must hold all four and the Me tab must show
     * the new name.
     */
    @Test
    public void profileEditedWithAvatarShowsOnMeTab() throws Exception {
        signIn("13800000001");
        MainActivity main = meTab("王科普");
        tap(main, R.id.tv_username);
        ChangeInfoActivity info = open(ChangeInfoActivity.class, next(main));
        waitFor(() -> "王科普".equals(text(info, R.id.display_true_name)));
        assertEquals(Arrays.asList("1985-06-15", "男", "13800000001"), Arrays.asList(text(info, R.id.display_birthday),
                text(info, R.id.display_gender), text(info, R.id.display_true_haoma)));

        // The GET_CONTENT pick is answered with a file URI holding bytes copied from a store file;
        // settle lets the work that follows finish.
        tap(info, R.id.rl_userimg_change);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(app().getFilesDir(), "avatar.png");
        byte[] bytes = store().file("user1.png");
        Files.write(png.toPath(), bytes);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();

        tap(info, R.id.rl_gender);
        // Item 1 of the gender list is expected to be stored as "女".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(info, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker day = picker.getDatePicker();
        // DatePicker months are 0-based, so the stored June birthday opens at month 5, and
        // updateDate with month 0 means January.
        assertEquals(Arrays.asList(1985, 5, 15), Arrays.asList(day.getYear(), day.getMonth(), day.getDayOfMonth()));
        picker.updateDate(1990, 0, 2);
        press(picker);
        // The screen shows the picked day unpadded, while the store is expected to hold it
        // zero-padded.
        assertEquals("1990-1-2", text(info, R.id.display_birthday));
        type(info, R.id.display_true_name, "王小科");
        tap(info, R.id.btn_qrxg, "修改成功");
        assertTrue(info.isFinishing());

        Store.User u = store().userByPhone("13800000001");
        assertEquals(Arrays.asList("王小科", "女", "1990-01-02"), Arrays.asList(u.name, u.sex, u.birthdate));
        // The photo gets a new name, yet its bytes must equal the picked file's.
        assertNotEquals("user1.png", u.photo);
        assertArrayEquals(bytes, store().file(u.photo));
        waitFor(() -> "王小科".equals(text(main, R.id.tv_username)));
    }

    /**
     * With an out-of-date token, an empty birthday leaves the picker at today, and saving is
     * refused without changing the stored birthday.
     */
    @Test
    public void staleTokenProfileEmptyBirthdayPickerAtTodaySaveRefused() throws Exception {
        Store.User u = signIn("13800000004");
        store().issueToken(u);
        SettingActivity s = open(SettingActivity.class);
        tap(s, R.id.ll_changeuserinfo);
        ChangeInfoActivity info = open(ChangeInfoActivity.class, next(s));
        settle();
        assertEquals("", text(info, R.id.display_birthday));
        tap(info, R.id.rl_birthday);
        DatePicker day = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar now = Calendar.getInstance();
        assertEquals(Arrays.asList(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)),
                Arrays.asList(day.getYear(), day.getMonth(), day.getDayOfMonth()));
        tap(info, R.id.btn_qrxg, "请先登录");
        assertEquals("", u.birthdate);
    }

    @Test
    public void settingsCacheNightModeAndLogOut() throws Exception {
        signIn("13800000004");
        MainActivity main = meTab("13800...");
        firstHomeTab(main, "推荐");
        settle();
        File junk = new File(app().getCacheDir(), "junk.bin");
        // The 2048 bytes are expected to show as "2KB"; after clearing, the size reads "0B" and
        // the file is gone.
        Files.write(junk.toPath(), new byte[2048]);
        tap(main, R.id.img_setting);
        SettingActivity s = open(SettingActivity.class, next(main));
        assertEquals(Arrays.asList("1.0", "2KB"), Arrays.asList(text(s, R.id.tv_version), text(s, R.id.tv_catch)));
        tap(s, R.id.ll_clearcatch);
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0B", text(s, R.id.tv_catch));
        assertFalse(junk.exists());

        // Night mode applies to the current screen and to screens opened later, and reaches the
        // main screen once it is back in front; switching it off removes the mask again.
        tap(s, R.id.switchb_yjms);
        assertTrue(night(s));
        tap(s, R.id.ll_changeuserinfo);
        assertTrue(night(open(ChangeInfoActivity.class, next(s))));
        tap(s, R.id.fl_back);
        waitFor(() -> night(main));
        tap(s, R.id.switchb_yjms);
        assertFalse(night(s));
        assertFalse(night(open(ChangeInfoActivity.class)));

        // Logging out clears the token, opens login, finishes settings and returns the Me tab and
        // home tabs to their logged-out state.
        tap(s, R.id.btn_tuichu);
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", saved("token"));
        is(LoginActivity.class, next(s));
        assertTrue(s.isFinishing());
        waitFor(() -> "注册/登录".equals(text(main, R.id.tv_username)));
        firstHomeTab(main, "科技前沿");
    }

    /**
     * Opened from settings, the preferences screen carries flag "1", starts with nothing selected,
     * and on save only finishes. Tags 0 and 2 are stored as "1,3"; reopening seeds the same
     * selection in position order, and a later login no longer asks for preferences.
     */
    @Test
    public void preferencesFromSettingsSavedNextLoginSkipsThem() throws Exception {
        signIn("13800000004");
        SettingActivity s = open(SettingActivity.class);
        tap(s, R.id.ll_grxh);
        Intent fromSettings = next(s);
        assertEquals("1", fromSettings.getStringExtra("flag"));
        PersonalpreferenceActivity p = open(PersonalpreferenceActivity.class, fromSettings);
        FlowTagLayout tags = p.findViewById(R.id.flow_tag);
        waitFor(() -> tags.getChildCount() == 6);
        assertTrue(tags.getSelectedList().isEmpty());
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        tap(p, R.id.btn_save, "保存成功");
        assertTrue(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("1,3", store().userById(4).labels);

        FlowTagLayout shown = open(PersonalpreferenceActivity.class, fromSettings).findViewById(R.id.flow_tag);
        waitFor(() -> shown.getChildCount() == 6);
        assertEquals(Arrays.asList(0, 2), shown.getSelectedList());
        assertTrue(shown.getChildAt(2).isSelected());

        LoginActivity login = logIn(new Intent(app(), LoginActivity.class), "13800000004", "123456");
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
