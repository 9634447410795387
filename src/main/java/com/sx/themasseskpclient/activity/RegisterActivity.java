/*
 * Handles phone-number sign-up in two steps. Tapping the code label checks the number with
 * isMobileNum and posts it to Urls.SENDPHONECHECK. When the server replies with status "1", a
 * 60-second countdown starts and btnReg1 replaces btnReg. The registration button then posts the
 * phone, code and password to Urls.REGISTER and, on status "1", hands the phone number to
 * LoginActivity. The countdown and onClick share the runningDownTimer flag, which blocks repeat
 * code requests until the timer finishes, and onDestroy cancels the timer.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.view.ClearEditText;
import com.sx.themasseskpclient.net.Urls;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private TextView tv_hqyzm;
    private ClearEditText etxt_phone;
    private ClearEditText etxt_yzm, etxt_pwd;
    private Button btnReg, btnReg1;
    private FrameLayout fl_back;
    private TextView tv_wjmm;
    private LinearLayout tv_login;
    private TextView ll_zcxy;
    private TextView tv_yszc;
    /**
     * Set to true by each tick and back to false by onFinish; the code-request branch of onClick
     * returns early while it is true.
     */
    private boolean runningDownTimer;
    /**
     * Runs for 60 seconds in 1-second steps; the label shows whole seconds by integer division, so
     * 42,300 ms left shows "42S".
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            runningDownTimer = true;
            tv_hqyzm.setText("重新发送(" + millisUntilFinished / 1000 + "S)");//设置倒计时时间
        }

        // Clearing the flag here re-enables the code-request tap once the countdown ends.
        public void onFinish() {
            runningDownTimer = false;
            tv_hqyzm.setText("重新发送");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tv_hqyzm = (TextView) findViewById(R.id.tv_hqyzm);
        etxt_phone = (ClearEditText) findViewById(R.id.etxt_phone);
        etxt_yzm = (ClearEditText) findViewById(R.id.etxt_yzm);
        etxt_pwd = (ClearEditText) findViewById(R.id.etxt_pwd);
        btnReg = (Button) findViewById(R.id.btn_reg);
        btnReg1 = (Button) findViewById(R.id.btn_reg1);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        tv_login = (LinearLayout) findViewById(R.id.tv_login);
        ll_zcxy = (TextView) findViewById(R.id.ll_zcxy);
        tv_yszc = (TextView) findViewById(R.id.tv_yszc);
        tv_yszc.setOnClickListener(this);
        ll_zcxy.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_wjmm.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        tv_hqyzm.setOnClickListener(this);
        // Only btnReg1 gets a click listener; btnReg is hidden and btnReg1 shown once a code has
        // been sent successfully.
        btnReg1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reg1://注册
                // Fields are checked in order and only the first empty one is reported; text is
                // not trimmed, so a field holding only spaces passes.
                if (etxt_phone.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (etxt_yzm.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (etxt_pwd.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入注册密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the three fields as form parameters; the response is handled only
                    // through onSuccess.
                    OkGo.<String>post(Urls.REGISTER)
                            .params("loginname", etxt_phone.getText().toString())
                            .params("CheckCode", etxt_yzm.getText().toString())
                            .params("password", etxt_pwd.getText().toString())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "注册----- " + response.body());
                                    // Parses the body into CommonBean2 with the shared Gson from
                                    // BaseActivity; success is the status string "1", and the
                                    // server's msg is shown either way.
                                    CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status = bean.getStatus();
                                    if ("1".equals(status)) {
                                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        // The phone number is read from the field when the
                                        // response arrives, so LoginActivity can prefill it.
                                        intent.putExtra("phone", etxt_phone.getText().toString());
                                        startActivity(intent);
                                        // Finishing removes the registration screen, so going back
                                        // from login does not return here.
                                        finish();
                                    } else {
                                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_wjmm:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            // The tv_yszc and ll_zcxy branches both open ListItemDetailActivity5 with the same
            // "url" extra.
            case R.id.tv_yszc:
                Intent intent2 = new Intent(this, ListItemDetailActivity5.class);
                intent2.putExtra("url", "http://www.news-portal.example/index.html");
                startActivity(intent2);
                break;
            case R.id.ll_zcxy:
                Intent intent = new Intent(this, ListItemDetailActivity5.class);
                intent.putExtra("url", "http://www.news-portal.example/index.html");
                startActivity(intent);
                break;
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing here replaces this screen with the login screen instead of stacking
                // the two.
                finish();
                break;
            case R.id.tv_hqyzm://获取验证码
                // Ignores taps while a countdown is running, so a second code cannot be requested
                // within the 60 seconds.
                if (runningDownTimer) return;
                String phone = etxt_phone.getText().toString();
                // The number is validated locally first; an invalid number shows a toast and sends
                // no request.
                if (isMobileNum(phone)) {
                    OkGo.<String>post(Urls.SENDPHONECHECK)
                            .params("phone", phone)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "注册获取验证码----- " + response.body());
                                    CommonBean bean = getGson().fromJson(response.body(), CommonBean.class);
                                    String status = bean.getStatus();
                                    if ("1".equals(status)) {//请求成功
                                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        // The countdown starts only after the server reports
                                        // success, so a failed send can be retried at once.
                                        downTimer.start();
                                        // Swaps the buttons so the registration button with the
                                        // click listener becomes the visible one.
                                        btnReg.setVisibility(View.GONE);
                                        btnReg1.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(this, "手机号码输入错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tv_hqyzm after the activity is destroyed.
        downTimer.cancel();
        super.onDestroy();
    }
}
