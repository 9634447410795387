/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (outside library, no registry
 * serves it). No push service can be reached here: init makes a random registration id once and
 * keeps it in the app's SharedPreferences; getRegistrationID returns it ("" before init).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_REGISTRATION_ID)) {
            sp.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
