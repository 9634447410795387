/*
 * Stand-in for the conversation screen that RongCloud IMKit brings (outside library, no registry serves
 * it), opened by RongIM.startConversation's "io.rong.imkit.CONVERSATION" Intent (declared in the app's
 * manifest). No IM service can be reached here, so it sends and shows no messages: it shows the
 * conversation's title, the peer's name from the app's UserInfoProvider (read again when the app sets
 * one), and a line saying that no IM service is reachable.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends Activity {

    /** The conversation screen in front, if any; RongIM tells it when the provider changes. */
    static ConversationActivity shown;

    private TextView peer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(getIntent().getStringExtra("title"));
        setTitle(title.getText());
        peer = new TextView(this);
        TextView notice = new TextView(this);
        notice.setText("无法连接即时通讯服务，暂不能收发消息");
        page.addView(title);
        page.addView(peer);
        page.addView(notice);
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        showPeer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shown = null;
    }

    void showPeer() {
        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        UserInfo info = provider == null ? null : provider.getUserInfo(getIntent().getStringExtra("targetId"));
        peer.setText(info == null ? "" : info.getName());
    }
}
