package com.sx.themasseskpclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sx.themasseskpclient.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does, with Robolectric as the host: MyApplication, then the manifest's launcher
 * WelcomeActivity, against the server stand-in. It lets the splash delay pass, accepts the consent dialog as a user
 * would, and prints the texts the user sees on WelcomeActivity, on the dialog and on MainActivity's first tab.
 * Not a test: the README's start command runs its main.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/server/data.json"));
        System.setProperty("dzkp.index", "http://127.0.0.1:" + server.port() + "/dzkp/");
        System.setProperty("dzkp.update", "http://127.0.0.1:" + server.port() + "/apiv2/app/check");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: what Android does when the user opens the app and taps 同意. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show("WelcomeActivity", welcome.getWindow().getDecorView());
            Dialog consent = ShadowDialog.getLatestDialog();
            show("consent dialog", consent.getWindow().getDecorView());
            consent.findViewById(R.id.tv_contain).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 200; i++) { // the first tab's calls to the server
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            show("MainActivity", main.getWindow().getDecorView());
        }

        private static void show(String screen, View root) {
            System.out.println("== " + screen);
            print(root);
        }

        private static void print(View v) {
            if (!v.isShown()) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
