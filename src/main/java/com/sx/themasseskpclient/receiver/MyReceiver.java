/*
 * Handles JPush broadcast intents. Each call first clears the saved id, url and title, then builds
 * a log string from the extras through printBundle, which also parses the JSON extra and fills
 * those fields. The action string then picks one branch. Every branch except notification-opened
 * only logs. That branch starts ListItemDetailActivity with the saved fields when an id was found,
 * and MainActivity with the whole bundle otherwise. Exceptions thrown inside the handling are
 * caught and logged rather than rethrown.
 */
package com.sx.themasseskpclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sx.themasseskpclient.MainActivity;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * printBundle fills these from the push extra JSON, and they are read when a notification is
     * opened. They are cleared at each broadcast, so a push without an id key opens MainActivity.
     */
    private static String idd;
    private static String url;
    private static String title;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getExtras returns null when the intent carries no extras; printBundle then throws on
            // keySet, and the catch below logs it before any branch runs.
            Bundle bundle = intent.getExtras();
            // The reset must come before printBundle, because printBundle is what refills these
            // fields for the current push.
            idd = url = title = null;
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged in this branch.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                // isEmpty treats null and an empty string alike, so an extra whose id value is
                // empty also leads to MainActivity.
                if (!TextUtils.isEmpty(idd)) {
                    //打开自定义的Activity
                    Intent i = new Intent(context, ListItemDetailActivity.class);
                    i.putExtra("idd",idd);
                    i.putExtra("url",url);
                    i.putExtra("title",title);
                    // NEW_TASK is required to start an activity from a receiver Context, which is
                    // not an Activity; CLEAR_TOP removes activities above an existing instance of
                    // the target.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else{
                    Intent i = new Intent(context, MainActivity.class);
                    // The whole push bundle is forwarded, so MainActivity gets the raw JPush
                    // extras instead of the three parsed fields.
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "e - " + e.getMessage());

        }


    }

    // 打印所有的 intent extra 数据，并记下附加数据中的 id、originurl、title
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The known int and boolean keys are read with typed getters; any other key goes
            // through the generic get, whose value is stringified for the log.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty extra adds nothing to the log and leaves the saved fields
                // empty.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                // If the JSON fails to parse, the constructor throws before any key is read, so
                // the fields stay null and an opened notification goes to MainActivity.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON entry becomes its own log line under the EXTRA key; for
                        // example, an extra {"id":"7","title":"t"} adds two lines and sets idd to
                        // 7 and title to t.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        // Matching is exact and case-sensitive, so a key such as Id is logged but
                        // not saved.
                        if ("id".equals(myKey)) {
                            idd = json.optString(myKey);
                        }
                        if ("originurl".equals(myKey)) {
                            url = json.optString(myKey);
                        }
                        if ("title".equals(myKey)) {
                            title = json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
