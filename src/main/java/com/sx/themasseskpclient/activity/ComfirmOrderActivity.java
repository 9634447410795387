/*
 * Shows the product handed over by the caller and places a points-exchange order for it. The id,
 * name and credits arrive as string extras, the phone field is prefilled from
 * MyApplication.phonenumber, and the quantity is fixed. Pressing exchange checks that the phone is
 * not empty, then opens a confirmation dialog. That dialog's confirm button posts the order with
 * the token from getToken() and closes the screen when the server reports status "1".
 */
package com.sx.themasseskpclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.application.MyApplication;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.view.ClearEditText;
import com.sx.themasseskpclient.net.Urls;

/**
 * 确认订单
 */
public class ComfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ComfirmOrderActivity";
    /**
     * Product id sent as "pId"; it is null if the caller put no "id" extra.
     */
    private String id;
    private String productname;
    /**
     * Credits as a string, shown both as the required amount and as the total; with a quantity of
     * one they are the same value.
     */
    private String credits;
    private TextView tv_title;
    private TextView tv_needjf;
    private TextView tv_hjjf;
    private LinearLayout ll_number;
    private ClearEditText cdt_phone;
    private FrameLayout fl_back;
    private ClearEditText edt_bz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);
        tv_title = findViewById(R.id.tv_title);
        tv_needjf = findViewById(R.id.tv_needjf);
        ll_number = findViewById(R.id.ll_number);
        cdt_phone = findViewById(R.id.cdt_phone);
        tv_hjjf = findViewById(R.id.tv_hjjf);
        fl_back = findViewById(R.id.fl_back);
        tv_ljdh = findViewById(R.id.tv_ljdh);
        edt_bz = findViewById(R.id.edt_bz);
        tv_ljdh.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        //显示手机号码
        cdt_phone.setText(MyApplication.phonenumber);
        ll_number.setOnClickListener(this);
        Intent intent=getIntent();
        id = intent.getStringExtra("id");
        productname=intent.getStringExtra("productname");
        credits=intent.getStringExtra("credits");
        tv_title.setText(productname);
        tv_needjf.setText("所需积分："+credits);
        // The empty-string prefix turns a null credits extra into the text "null" instead of
        // clearing the view.
        tv_hjjf.setText(""+credits);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The quantity row only explains that the amount cannot be changed; the order always
            // sends num 1.
            case R.id.ll_number:
                Toast.makeText(ComfirmOrderActivity.this,"该商品数量不能更改",Toast.LENGTH_SHORT).show();
                break;
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_ljdh://立即兑换
                String phone=cdt_phone.getText().toString();
                // Only emptiness is checked; the number's format is left to the server.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(ComfirmOrderActivity.this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    ljdhDialog();
                }
                break;
        }
    }

    /**
     * 立即兑换
     */
    private void ljdhDialog() {
        final Dialog dialog = new Dialog(ComfirmOrderActivity.this,R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(ComfirmOrderActivity.this);
        View v=inflater.inflate(R.layout.dialog_style4,null);
        TextView tv_xhjf=v.findViewById(R.id.tv_xhjf);
        // The dialog repeats the total shown on the page, so the user sees the points to be spent
        // before confirming.
        tv_xhjf.setText(tv_hjjf.getText().toString());
        TextView tv_cancel=v.findViewById(R.id.tv_cancel);
        TextView tv_contain=v.findViewById(R.id.tv_contain);
        tv_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so a slow response shows no
                // progress.
                dialog.dismiss();
                //生成订单
                String token=getToken();
                if(!TextUtils.isEmpty(token)) {
                    OkGo.<String>post(Urls.PRODUCTORDER)
                            .headers("auth_token", token)
                            .params("pId", id)
                            .params("num", 1)
                            .params("phone",cdt_phone.getText().toString())
                                .params("remark", edt_bz.getText().toString())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "生成订单----" + response.body());
                                    CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status=bean.getStatus();
                                    // Status "0" keeps the page open and status "1" finishes it;
                                    // for these and any other status the server message is shown
                                    // afterwards.
                                    if ("0".equals(status)) {

                                    } else if ("1".equals(status)) {
                                        finish();
                                    }
                                    Toast.makeText(ComfirmOrderActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        // Without a window the dialog is never shown.
        if (dialogWindow == null){
            return;
        }
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }
    /**
     * Exchange button, bound in onCreate; declared down here but used from the start.
     */
    private TextView tv_ljdh;
}
