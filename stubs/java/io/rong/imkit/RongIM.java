/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (outside library, no registry serves it).
 * No IM service can be reached here: connect reports onSuccess (user id = the token) for a non-empty
 * token and onTokenIncorrect for an empty one; startConversation starts an Intent with action
 * "io.rong.imkit.CONVERSATION" and extras "conversationType" (the type's name), "targetId", "title",
 * which ConversationActivity answers; the user info provider is kept and can be read back with
 * getUserInfoProvider(), and a conversation screen in front shows the peer it names.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public static final String ACTION_CONVERSATION = "io.rong.imkit.CONVERSATION";

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        if (ConversationActivity.shown != null) {
            ConversationActivity.shown.showPeer();
        }
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title) {
        Intent intent = new Intent(ACTION_CONVERSATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("conversationType", conversationType.name());
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
