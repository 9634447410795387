/*
 * Splash screen that shows a welcome image and the app version, saves the current system screen
 * brightness, and then moves on to MainActivity. On a launch where the stored "isFirstFlag" reads
 * false, it first shows a consent dialog that touch and Back cannot dismiss. Agreeing saves the
 * flag and continues; declining closes the activity. Moving on goes through toMain, which posts a
 * delayed TO_MAIN message to the handler, and the handler starts the next activity and finishes
 * this one. Each time the window gains focus on API 19 or later, the system bars are hidden for a
 * full-screen look.
 */
package com.sx.themasseskpclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sx.themasseskpclient.MainActivity;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.utils.SpUtils;

/**
 * 欢迎页--闪屏页面
 */
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    private WebView wb_w;
    private static final int TO_MAIN = 1; //主页
    private static final int TO_LOGIN = 3; //登录页面
    /**
     * Receives the delayed navigation messages. A Handler built with no arguments uses the looper
     * of the thread that creates the activity, so the messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_MAIN:
                    // Finishing after starting the next screen removes the splash from the back
                    // stack, so Back from the main screen does not return here.
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    // 结束当前的页面销毁
                    finish();
                    break;

                case TO_LOGIN:
                    // Same pattern for the login screen when TO_LOGIN is received.
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示的内容页面-加载布局文件
        setContentView(R.layout.activity_welcome);
        TextView tv_v = (TextView) findViewById(R.id.tv_version);
        ImageView imageView = (ImageView) findViewById(R.id.img_welcome);
        Glide.with(this).load(R.mipmap.robot1).into(imageView);
        // The version text comes from getVersion; the first-run check that follows chooses between
        // the consent dialog and the timed jump.
        tv_v.setText("版本号：" + getVersion());

        // 判断用户是否第一次使用当前应用
        if (!SpUtils.getBoolean(this, "isFirstFlag")) {
            // 第一次
            showDialog();
        } else {
            // 不是第一次
            // 发送延时任务,跳转到相应的页面
            toMain();
        }
        //初始化屏幕亮度
        initBright();
    }


    /**
     * Builds an alternative consent dialog from the same layout. The agreement titles in the
     * layout text go through getSpannableTextColor, confirm dismisses and calls toMain, and cancel
     * only dismisses. Unlike showDialog, it saves no first-run flag and stays cancelable.
     */
    private void initDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_style6, null);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        // Both keyword calls receive this original layout text.
        String mContent = tv_content.getText().toString();
        getSpannableTextColor(tv_content, mContent, "《服务协议》");
        getSpannableTextColor(tv_content, mContent, "《隐私政策》");
        TextView tv_contain = inflate.findViewById(R.id.tv_contain);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        //初始化确认按钮
        tv_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toMain();
            }
        });
        //初始化取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //设置内容
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            // Without a window the dialog is neither positioned nor shown.
            return;
        }
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 显示自定义dialog
     */
    private void showDialog() {
        final Dialog mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(R.layout.dialog_style6);
        // Neither outside touches nor Back close the dialog, so the user must pick agree or
        // cancel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        TextView content = (TextView) mDialog.findViewById(R.id.tv_content);
        String str = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款,包括但不限于:为了向你提供即时通讯、内容分享等服务,我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置中查看、变更、删除个人信息并管理你的授权。\n你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        // The first 《 starts the service-agreement title. 《服务协议》 is 6 chars long, so
        // start..start+6 covers exactly the whole bracketed title.
        int start = str.indexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both titles open ListItemDetailActivity5 with the same address under the "url"
                // extra.
                Intent intent6 = new Intent(WelcomeActivity.this, ListItemDetailActivity5.class);
                intent6.putExtra("url", "http://www.portal.example/index.html"); //网址
                startActivity(intent6);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link with the accent color and drops the default underline.
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        }, start, start + 6, 0);

        // lastIndexOf finds the second title, 《隐私政策》, also 6 chars long. The prose before the
        // titles uses curly quotes rather than 《, so the two indices point at different titles.
        int end = str.lastIndexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent6 = new Intent(WelcomeActivity.this, ListItemDetailActivity5.class);
                intent6.putExtra("url", "http://www.portal.example/index.html"); //网址
                startActivity(intent6);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        }, end, end + 6, 0);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the titles
        // would be colored but not react.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(ssb, TextView.BufferType.SPANNABLE);
        // Declining closes the splash without saving the flag, so the dialog appears again on the
        // next launch.
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            mDialog.dismiss();
            finish();
        });
        mDialog.findViewById(R.id.tv_contain).setOnClickListener((v) -> {
            mDialog.dismiss();
            // The flag is saved before leaving, so later launches skip the dialog and go straight
            // to the timed jump.
            SpUtils.saveBoolean(this, "isFirstFlag", true);//该用户已经使用过当前的应用了
            toMain();
        });
    }

    /**
     * (设定指定文字的颜色)
     *
     * @param textView
     * @param text     要改变的文字
     * @param keyword  要设置颜色的文字
     */
    public void getSpannableTextColor(TextView textView, String text, String keyword) {
        Log.e("aaa", "text--" + text + "keyword==>" + keyword);
        // Works on the first occurrence only. For text "阅读《服务协议》" with that title as keyword,
        // start is 2 and end is 2+6=8. If the keyword is absent, the text is set unstyled but
        // still gets the link movement method.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (text.contains(keyword)) {
            int spanStartIndex = text.indexOf(keyword);
            int spanEndIndex = spanStartIndex + keyword.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 0xC8, 0x10, 0x2E));
            // With EXCLUSIVE_INCLUSIVE the color span would grow over text inserted at its end,
            // while the click span below would not.
            spannableStringBuilder.setSpan(colorSpan, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicking the keyword here only shows a toast.
                    Toast.makeText(WelcomeActivity.this, "即将跳转", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 初始化显示屏亮度
     **/
    private void initBright() {
        // 获取当前屏幕亮度
        int systemBrightness = 0;
        try {
            // Throws SettingNotFoundException when the setting is missing, in which case nothing
            // is stored.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e(TAG, "当前屏幕亮度---" + systemBrightness);
            SharedPreferences sp = getSharedPreferences("daynight", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("systemBrightness", systemBrightness);
            // commit writes synchronously, so the value is saved before onCreate continues.
            editor.commit();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain. IMMERSIVE_STICKY exists from API 19, so older devices
        // skip this block.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {//设置全屏显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void toMain() {
        // Fixed 3-second splash delay; the clamp keeps it from going negative.
        long waitTime = 3000;
        if (waitTime < 0) {
            waitTime = 0;
        }
        // 获取信息
        SharedPreferences sp = getSharedPreferences("userandpwd", MODE_PRIVATE);
        // Empty string when no token has been stored.
        String token = sp.getString("token", "");

        // Either branch posts TO_MAIN after waitTime, so the handler opens MainActivity 3000 ms
        // later whether or not a token exists.
        if (TextUtils.isEmpty(token)) {
            // 没有token, 也跳转到首页
            handler.sendEmptyMessageDelayed(TO_MAIN, waitTime);
        } else {
            // 有token,跳转到首页
            handler.sendEmptyMessageDelayed(TO_MAIN, waitTime);
        }
    }
}
