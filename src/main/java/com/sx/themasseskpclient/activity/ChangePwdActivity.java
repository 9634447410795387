/*
 * Lets a signed-in user change the password. The confirm button checks the three fields locally,
 * then posts the old and new password with the stored token; on success it opens the login screen
 * and closes this one. The back frame only closes the screen.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.view.ClearEditText;
import com.sx.themasseskpclient.net.Urls;

/**
 * 密码修改
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePwdActivity";
    private FrameLayout fl_back;
    private Button btn_contain;
    private ClearEditText etxt_newpwd;
    private ClearEditText etxt_newpwd2;
    private ClearEditText etxt_oldpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        fl_back = findViewById(R.id.fl_back);
        btn_contain = findViewById(R.id.btn_contain);
        etxt_newpwd = findViewById(R.id.etxt_newpwd);
        etxt_newpwd2 = findViewById(R.id.etxt_newpwd2);
        etxt_oldpwd = findViewById(R.id.etxt_oldpwd);
        btn_contain.setOnClickListener(this);
        fl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            // Checks run in order and stop at the first failure, each with its own message: old
            // empty, new empty, repeat empty, then mismatch.
            case R.id.btn_contain://更改密码操作
                String old=etxt_oldpwd.getText().toString();
                String new1=etxt_newpwd.getText().toString();
                String new2=etxt_newpwd2.getText().toString();
                if(old.isEmpty()){
                    Toast.makeText(ChangePwdActivity.this,"请输入原密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(new1.isEmpty()){
                    Toast.makeText(ChangePwdActivity.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(new2.isEmpty()){
                    Toast.makeText(ChangePwdActivity.this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison is exact, so "abc" and "abc " count as different and no request
                // is sent.
                if(!new1.equals(new2)){
                    Toast.makeText(ChangePwdActivity.this,"输入的两次新密码不相同",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no stored token nothing happens after validation passes, and no message is
                // shown.
                String token=getSharedPreferences("userandpwd",MODE_PRIVATE).getString("token","");
                if(!TextUtils.isEmpty(token)) {
                    // Only the first new password is sent; the repeated one serves only the local
                    // match check.
                    OkGo.<String>post(Urls.UPDATEPWD)
                            .headers("auth_token", token)
                            .params("password", old)
                            .params("newPassword", new1)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "修改密码----- " + response.body());
                                    CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status=bean.getStatus();
                                    // Success shows the server message and sends the user to
                                    // LoginActivity; any other status shows the message and keeps
                                    // the entered values for another try.
                                    if ("1".equals(status)) {
                                        Toast.makeText(ChangePwdActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(ChangePwdActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(ChangePwdActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
        }
    }
}
