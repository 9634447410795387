package com.sx.themasseskpclient;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.sx.themasseskpclient.net.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh server stand-in for every test, at the address that Urls.INDEX reads
 * (surefire's dzkp.index), and the waits that let OkHttp's callbacks reach the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(URI.create(Urls.INDEX).getPort(), new File("stubs/server/data.json"));
    }

    /** Lets the calls still on their way land, so that none answers in the next test. */
    @After
    public void settle() throws Exception {
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Store store() {
        return server.store();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** A pull on the list: the spinner shows and the screen's listener runs; the spinner is gone a second later. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
    }

    /** A pull on the list's refresh spinner. */
    protected static void pull(RecyclerView list) throws Exception {
        pull((SwipeRefreshLayout) list.getParent());
    }

    /** The home pager's page at this position as the pager shows it, once made. */
    protected static Fragment homePage(FragmentActivity main, int position) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        return pages == null || position >= pages.getCount() ? null
                : main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pages.getItemId(position));
    }

    /** Logs the user in as LoginActivity does: the server's token, role and id in "userandpwd". */
    protected static Store.User signIn(String phone) {
        Store.User u = store().userByPhone(phone);
        app().getSharedPreferences("userandpwd", Context.MODE_PRIVATE).edit()
                .putString("token", store().issueToken(u))
                .putString("userid", String.valueOf(u.id))
                .commit();
        return u;
    }
}
