/*
 * Signs the user in with an account and password and stores the returned token, role and user id
 * in the "userandpwd" preferences. All clicks go through one onClick switch: back, forgot
 * password, register and login. After a successful login the steps run in this order: commit the
 * credentials, send the push registration id if the application holds one, post the EventBus
 * refresh strings, report online status, then fetch the user's labels. The label result decides
 * whether the user is sent to the preference screen or the screen simply closes. onLine and
 * updateJiguang call getToken only after the commit has been written.
 */
package com.sx.themasseskpclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.application.MyApplication;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.LoginBean;
import com.sx.themasseskpclient.bean.MylabelBean;
import com.sx.themasseskpclient.view.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import com.sx.themasseskpclient.net.Urls;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LoginActivity";
    private FrameLayout fl_back;
    /**
     * Only btn_login gets the click listener. Any edit to the password hides btn_login2 and shows
     * btn_login.
     */
    private Button btn_login,btn_login2;
    private TextView tv_wjmm;
    private LinearLayout tv_zczh;
    private ClearEditText etxt_phone,etxt_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this,R.color.maincolor2));

        tv_zczh=(LinearLayout) findViewById(R.id.tv_zczh);
        btn_login=(Button) findViewById(R.id.btn_login);
        etxt_phone=(ClearEditText)findViewById(R.id.etxt_phone);
        etxt_pwd=(ClearEditText)findViewById(R.id.etxt_pwd);
        tv_wjmm=(TextView)findViewById(R.id.tv_wjmm);
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        btn_login2=(Button)findViewById(R.id.btn_login2);

        fl_back.setOnClickListener(this);
        tv_wjmm.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_zczh.setOnClickListener(this);

        // Prefills the account field from the caller's "phone" extra.
        String p=getIntent().getStringExtra("phone");
        etxt_phone.setText(p);

        etxt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change to the password, deletions included.
                btn_login2.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_back:
                this.finish();
                break;
            case R.id.tv_wjmm:
                //忘记密码
                Intent intent1=new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_zczh:
                //注册账号
                Intent intent2=new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent2);
                // Registration finishes this screen, so pressing back from the registration screen
                // does not return here.
                LoginActivity.this.finish();
                break;
            case R.id.btn_login:
                //登录
                final String user_name = etxt_phone.getText().toString();
                final String user_pwd = etxt_pwd.getText().toString();

                // An empty account is reported first, then an empty password. The text is not
                // trimmed, so input made only of spaces passes both checks.
                if (user_name.isEmpty()&&user_name.isEmpty()){
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }else if (user_pwd.isEmpty()){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The account and password are sent as the form fields loginname and password.
                OkGo.<String>post(Urls.LOGINPHONE)
                        .params("loginname",user_name)
                        .params("password",user_pwd)
                        .execute(new StringCallback() {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                // The loading view shown here is dismissed in both onSuccess and
                                // onError.
                                showLoadingView(LoginActivity.this,"正在登录...");
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG,"登录----- "+ response.code());
                                dissmissLoadingView();
                                LoginBean bean = getGson().fromJson(response.body(), LoginBean.class);
                                //通过gson解析服务器端返回给客户端的status,来判断登录成功或者失败
                                String status = bean.getStatus();

                                if ("1".equals(status)) {
                                    //把token，userid，role保存在sp中，以后客户端向服务端发送请求的时候，需要header，携带token。
                                    SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                                    //通过sp获取Editor对象。
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("token",bean.getData().getToken());
                                    edit.putString("role",bean.getData().getRoles());
                                    edit.putString("userid",bean.getData().getUserID());
                                    // commit writes synchronously, so the token is stored before
                                    // the follow-up requests below read it.
                                    edit.commit();

                                    // The registration id is sent only when the application
                                    // already holds a non-empty one.
                                    if(!TextUtils.isEmpty(MyApplication.registrationId)){
                                        updateJiguang(MyApplication.registrationId);
                                    }

                                    //发送通知,传递消息给MyFragment和HomeFragment
                                    EventBus.getDefault().post("MyFragment");
                                    EventBus.getDefault().post("HomeFragment");



                                    //上报在线状态
                                    onLine();

                                    // The label request uses the token straight from the login
                                    // response rather than the stored one.
                                    OkGo.<String>post(Urls.MYLABEL)
                                            .headers("auth_token",bean.getData().getToken())
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    Log.e("TagAdapter","获取个人喜好---"+response.body());
                                                    MylabelBean mylabelBean=getGson().fromJson(response.body(),MylabelBean.class);

                                                    String s=mylabelBean.getData();
                                                    // Empty label data sends a user to the preference
                                                    // screen at most once per remembered account. The
                                                    // "username" preferences keep the last account
                                                    // routed there. For example, account A with no
                                                    // labels stores "A" and opens
                                                    // PersonalpreferenceActivity. A later login by A
                                                    // with labels still empty just closes this screen.
                                                    // Account B would be routed there again, and "B"
                                                    // would replace the stored name.
                                                    if(TextUtils.isEmpty(s)) {//如果是第一次登录  是空 需要去填写个人喜好
                                                        SharedPreferences sp = getSharedPreferences("username", Context.MODE_PRIVATE);

                                                        String time=sp.getString("name","");
                                                        if(!TextUtils.isEmpty(time)&&user_name.equals(time)){
                                                            finish();
                                                        }else {
                                                            SharedPreferences.Editor edit = sp.edit();
                                                            edit.putString("name", user_name);
                                                            edit.commit();
                                                            Intent intent = new Intent(LoginActivity.this, PersonalpreferenceActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }else {
                                                        // The user already has labels, so login simply
                                                        // closes this screen.
                                                        finish();
                                                    }
                                                }
                                            });

                                }else {
                                    Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // A failed request only hides the loading view. No message is
                                // shown.
                                super.onError(response);
                                dissmissLoadingView();
                            }
                        });
                break;
        }
    }


    /**
     * Reports online status with the stored token. The response is only logged.
     */
    private void onLine(){
        OkGo.<String>post(Urls.ONLINE)
                .headers("auth_token",getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("MyApplication","是否定时成功---"+response.body());
                    }
                });
    }


    //改变登录状态 更新极光id
    private void updateJiguang(String id){
        final String token=getToken();
        // Nothing is sent when no token is stored. tag(TAG) groups the request under this screen's
        // tag, so OkGo can cancel it by that tag.
        if(!TextUtils.isEmpty(token)){
            OkGo.<String>post(Urls.UPDATEJG)
                    .tag(TAG)
                    .headers("auth_token",token)
                    .params("registrationIds",id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            CommonBean2 bean2=getGson().fromJson(response.body(),CommonBean2.class);
                            String status = bean2.getStatus();
                            // Only status "1" is logged. Other results pass silently.
                            if ("1".equals(status)) {
                                Log.e(TAG,"登录更新极光id成功");
                            }
                        }
                    });
        }
    }
}
