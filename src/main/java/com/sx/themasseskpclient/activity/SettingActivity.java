/*
 * Implements the personal settings screen. It reads the saved token from the "userandpwd"
 * preferences to decide whether login-only actions open their screens or redirect to
 * LoginActivity. It also persists the night-mode switch in the "isnight" preferences, shows and
 * clears the file cache, and logs out. Logging out clears the stored credentials, sends an ONLINE
 * request, calls removeAll, posts "MyFragment" and "HomeFragment" events on EventBus, and opens
 * the login screen. Leaving through the back button or back key posts "MyFragment".
 */
package com.sx.themasseskpclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.utils.FileCacheUtils;
import com.sx.themasseskpclient.view.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import com.sx.themasseskpclient.net.Urls;

/*
个人设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_tuichu;
    private LinearLayout ll_changepwd;
    private FrameLayout fl_back;
    private LinearLayout ll_daynight;
    private TextView tv_daynight;
    private LinearLayout ll_clearcatch;
    private TextView tv_catch;
    private SwitchButton switchb_yjms;
    private TextView tv_version;
    private LinearLayout ll_grxh;
    /**
     * Read once in init during onCreate; an empty value means not logged in, and every login check
     * in onClick uses this copy.
     */
    private String token;
    private String TAG = "SettingActivity";
    private LinearLayout ll_changeuserinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        btn_tuichu.setOnClickListener(this);
        ll_changepwd = (LinearLayout) findViewById(R.id.ll_changepwd);
        ll_daynight = (LinearLayout) findViewById(R.id.ll_daynight);
        tv_daynight = (TextView) findViewById(R.id.tv_daynight);
        ll_clearcatch = (LinearLayout) findViewById(R.id.ll_clearcatch);
        tv_catch = (TextView) findViewById(R.id.tv_catch);
        switchb_yjms = (SwitchButton) findViewById(R.id.switchb_yjms);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_grxh = (LinearLayout) findViewById(R.id.ll_grxh);
        ll_grxh.setOnClickListener(this);
        tv_version.setText(getVersion());
        ll_clearcatch.setOnClickListener(this);
        ll_daynight.setOnClickListener(this);
        ll_changepwd.setOnClickListener(this);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        ll_changeuserinfo = (LinearLayout) findViewById(R.id.ll_changeuserinfo);
        ll_changeuserinfo.setOnClickListener(this);
        // initSwitch runs before init, and the cache size is computed last, after the views are
        // bound.
        initSwitch();
        init();
        initCacheSize();
    }

    /**
     * Labels the exit button as a login prompt or as logout, depending on whether a token is
     * stored.
     */
    private void init() {
        SharedPreferences preferences = getSharedPreferences("userandpwd", MODE_PRIVATE);
        token = preferences.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            btn_tuichu.setText("去登录");
        } else {
            btn_tuichu.setText("退 出");
        }
    }

    /**
     * Restores the switch before attaching the listener, so the initial setChecked cannot trigger
     * setZhenzhao or removeNightMode.
     */
    private void initSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("isnight", MODE_PRIVATE);
        String isYjms = sharedPreferences.getString("night", "");
        // Only the value "1" counts as on; a missing value or "2" leaves the switch off.
        if (!isYjms.isEmpty() && "1".equals(isYjms)) {//开启了夜间模式
            switchb_yjms.setChecked(true);
        } else {
            switchb_yjms.setChecked(false);
        }
        switchb_yjms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                SharedPreferences sp = getSharedPreferences("isnight", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (isOpen) {//开启了夜间模式
                    // Applies or removes the night overlay at once, then commits "1" or "2"
                    // synchronously so the next initSwitch reads the new state.
                    setZhenzhao();
                    editor.putString("night", "1");
                    editor.commit();
                } else {//关闭夜间模式
                    removeNightMode();
                    editor.putString("night", "2");
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_changeuserinfo://个人信息修改
                // With no token this redirects to login and finishes, instead of opening
                // ChangeInfoActivity.
                if (!TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, ChangeInfoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.ll_grxh:
                Intent intent = new Intent(this, PersonalpreferenceActivity.class);
                // Opens the preference screen with flag "1"; this entry needs no login.
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.btn_tuichu:
                // A logged-in user gets a confirmation dialog; otherwise the button acts as a
                // login shortcut.
                if (!TextUtils.isEmpty(token)) {
                    exitLoginDialog();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.fl_back:
                // Posts the "MyFragment" string event before finishing.
                EventBus.getDefault().post("MyFragment");
                finish();
                break;
            case R.id.ll_changepwd://修改密码
                if (!TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, ChangePwdActivity.class));
                    // This branch finishes the settings screen whether or not the user is logged
                    // in.
                    finish();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.ll_clearcatch://清理缓存
                choiseCleanCache();
                break;
        }
    }

    private void choiseCleanCache() {
        new AlertDialog.Builder(this).setTitle("确定清除缓存？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clears the cache only after confirmation, then recomputes the size so
                        // the label shows the new total.
                        FileCacheUtils.clearAllCache(SettingActivity.this);
                        initCacheSize();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 设置缓存大小
     */
    private void initCacheSize() {
        String cacheSize;
        try {
            cacheSize = FileCacheUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            // Any failure while measuring the cache shows "0kb" instead.
            cacheSize = "0kb";
            e.printStackTrace();
        }
        tv_catch.setText(cacheSize);
    }

    private void exitLoginDialog() {
        new AlertDialog.Builder(this).setTitle("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences sp = getApplicationContext().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                        // Removes every entry in "userandpwd", including the token, before the
                        // ONLINE request is sent.
                        sp.edit().clear().commit();
                        onLine();
                        // Calls removeAll after the request is sent, then posts refresh events for
                        // the "MyFragment" and "HomeFragment" listeners.
                        removeAll();
                        //刷新我的页面
                        EventBus.getDefault().post("MyFragment");
                        //刷新首页是否需要登录
                        EventBus.getDefault().post("HomeFragment");
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 定时上线请求
     */
    private void onLine() {
        // Sends the value from getToken as the auth_token header; only a successful response is
        // logged.
        OkGo.<String>post(Urls.ONLINE)
                .headers("auth_token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("MyApplication", "是否定时成功---" + response.body());
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the same "MyFragment" event as the back button, then finishes and
        // returns false for that key press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post("MyFragment");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
