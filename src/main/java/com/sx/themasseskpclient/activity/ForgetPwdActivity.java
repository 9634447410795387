/*
 * Runs the forgot-password flow: a phone number is checked and sent to request a verification
 * code, then the phone, code and a new password are posted to reset the password. A successful
 * code request starts a 60-second countdown on the code link. Until that countdown finishes,
 * further code requests are blocked through the shared runningDownTimer flag. A successful reset
 * opens LoginActivity with the phone number and closes this screen. Both server replies are parsed
 * with getGson(), and a status of "1" means success; any other status only shows the server's msg.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.view.ClearEditText;
import com.sx.themasseskpclient.net.Urls;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ForgetPwdActivity";
    private TextView tv_hqyzm;
    private ClearEditText etxt_phone;
    private ClearEditText etxt_yzm;
    private Button btn_qrxg;
    private Button btn_qrxg1;
    private ClearEditText etxt_pwd;
    private ClearEditText etxt_newpwd;
    private FrameLayout fl_back;
    /**
     * Set on every tick and cleared in onFinish, so it stays true for the whole 60 seconds after
     * downTimer.start(). The code click handler checks it and ignores taps while it is true.
     */
    private boolean runningDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        /**
         * 设置状态栏颜色
         */
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this
                , R.color.maincolor));
        tv_hqyzm = (TextView) findViewById(R.id.tv_hqyzm);
        etxt_phone = (ClearEditText) findViewById(R.id.etxt_phone);
        btn_qrxg = (Button) findViewById(R.id.btn_qrxg);
        btn_qrxg1 = (Button) findViewById(R.id.btn_qrxg1);
        etxt_yzm = (ClearEditText) findViewById(R.id.etxt_yzm);
        etxt_pwd = (ClearEditText) findViewById(R.id.etxt_pwd);
        etxt_newpwd = (ClearEditText) findViewById(R.id.etxt_newpwd);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        tv_hqyzm.setOnClickListener(this);
        btn_qrxg1.setOnClickListener(this);

        // Replaces an inserted text equal to a single space with an empty string, so a space typed
        // on its own never reaches the field. Returning null keeps any other input as typed,
        // including a pasted string such as "a b" that only contains a space.
        etxt_pwd.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        }});

        // Uses the same single-space filter as the first password field. Both fields are compared
        // with equals before a reset, so both need the same filtering.
        etxt_newpwd.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        }});


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hqyzm:
                // Stops repeat code requests while the countdown is running. The flag only becomes
                // true after a successful request starts the timer.
                if (runningDownTimer){
                    return;
                }
                String phone = etxt_phone.getText().toString();
                // An invalid number never reaches the network; the user only sees a toast.
                if(isMobileNum(phone)){
                    //请求获取验证码
                    OkGo.<String>post(Urls.SENDPHONECHECKWJMM)
                            .params("phone", phone)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "忘记密码获取验证码----- " + response.body());
                                    CommonBean commonBean = getGson().fromJson(response.body(), CommonBean.class);
                                    String status = commonBean.getStatus();
                                    if ("1".equals(status)) {
                                        Toast.makeText(ForgetPwdActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        // The countdown and the button swap only happen when the
                                        // server accepts the request. btn_qrxg1 is the only one of
                                        // the two buttons with a click listener, so the reset can
                                        // be submitted only after this swap.
                                        downTimer.start();
                                        btn_qrxg.setVisibility(View.GONE);
                                        btn_qrxg1.setVisibility(View.VISIBLE);
                                    }else{
                                        Toast.makeText(ForgetPwdActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else{
                    Toast.makeText(this, "手机号码输入错误", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_qrxg1:
                // The checks run in order and stop at the first failure: phone, code, password,
                // then whether the two passwords match. No request is sent unless all four pass.
                if (etxt_phone.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etxt_yzm.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etxt_pwd.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty confirmation field fails here whenever the first password is not empty,
                // because the two strings differ.
                if (!etxt_newpwd.getText().toString().equals(etxt_pwd.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code goes in the CheckCode field. Only the first password is sent, since the
                // check above already made the two passwords equal.
                OkGo.<String>post(Urls.RESETPWD)
                        .params("phone",etxt_phone.getText().toString())
                        .params("CheckCode",etxt_yzm.getText().toString())
                        .params("password",etxt_pwd.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "忘记密码----- " + response.body());
                                CommonBean2 commonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                String status = commonBean2.getStatus();
                                if("1".equals(status)){
                                    Toast.makeText(ForgetPwdActivity.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                    // LoginActivity receives the phone number in the "phone"
                                    // extra. finish() removes this screen so Back does not return
                                    // to the reset form.
                                    Intent intent = new Intent(ForgetPwdActivity.this,LoginActivity.class);
                                    intent.putExtra("phone",etxt_phone.getText().toString());
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Toast.makeText(ForgetPwdActivity.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                break;

            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. It lives as a field so that onClick can start it
     * and onDestroy can cancel it.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            runningDownTimer = true;
            // Integer division drops the fraction, so 42500 ms left shows 重新发送(42S).
            tv_hqyzm.setText("重新发送("+ millisUntilFinished / 1000 + "S)");
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the next tap on the code link send a new request.
            runningDownTimer = false;
            tv_hqyzm.setText("重新发送");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating tv_hqyzm after this activity has been
        // destroyed.
        downTimer.cancel();
        super.onDestroy();
    }
}
