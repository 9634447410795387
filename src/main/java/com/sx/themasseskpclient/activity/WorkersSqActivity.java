/*
 * Detail screen for one worker application record that arrives as the Serializable extra
 * "listobj". initData fills the text fields and picks the status view: 0 is pending with a delete
 * button, 1 is approved, 2 is rejected in red, and the last two also show reviewer name and date.
 * It also turns the stored photo list into image URLs for the gallery. The back frame closes the
 * screen. The delete button posts the record id with the saved login token and closes the screen
 * when the server answers status "1".
 */
package com.sx.themasseskpclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.WorkersqBean;
import com.sx.themasseskpclient.view.GalleryViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class WorkersSqActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WorkersSqActivity";
    private LinearLayout ll_shname, ll_shtime;
    private TextView tv_name, tv_dwname, tv_dq, tv_reason, tv_status, tv_shrname, tv_shtime;
    private GalleryViewPager galleryViewPager;
    private Button btn_delete;
    private FrameLayout fl_back;
    /**
     * The record shown. deleteJl reads its id later, so initData must run first.
     */
    private WorkersqBean.ListBean listobj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workersqjl);
        // 设置主题色
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));
        tv_name = findViewById(R.id.tv_name);
        tv_dwname = findViewById(R.id.tv_dwname);
        tv_dq = findViewById(R.id.tv_dq);
        tv_reason = findViewById(R.id.tv_reason);
        tv_status = findViewById(R.id.tv_status);

        galleryViewPager = findViewById(R.id.gallery_view_pager);

        ll_shname = findViewById(R.id.ll_shname);
        ll_shtime = findViewById(R.id.ll_shtime);
        tv_shrname = findViewById(R.id.tv_shrname);
        tv_shtime = findViewById(R.id.tv_shtime);
        btn_delete = findViewById(R.id.btn_delete);
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        initData(); //初始化数据
    }


    private void initData() {
        // The extra must be present, since every field below reads from it.
        listobj = (WorkersqBean.ListBean) getIntent().getSerializableExtra("listobj");
        tv_name.setText(listobj.getUserName());
        tv_dwname.setText(listobj.getDeptName());
        tv_dq.setText(listobj.getAddress());
        tv_reason.setText(listobj.getContent());
        // Only status codes 0, 1 and 2 are handled; any other value leaves the layout's default
        // visibility and status text.
        if (listobj.getStatus() == 0) {
            tv_status.setText("待审核");
            ll_shname.setVisibility(View.GONE);
            ll_shtime.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE); //显示删除按钮
        } else if (listobj.getStatus() == 1) {
            tv_status.setText("审核通过");
            tv_shrname.setText(listobj.getVerifierName());
            //日期格式化
            long time = listobj.getVerifierDate();
            // verifierDate is taken as epoch milliseconds and formatted in the device time zone; 0
            // gives 1970-01-01 in UTC.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
            tv_shtime.setText(date);
            ll_shname.setVisibility(View.VISIBLE);
            ll_shtime.setVisibility(View.VISIBLE); //显示审批人和审批时间
            btn_delete.setVisibility(View.GONE);
        } else if (listobj.getStatus() == 2) {
            tv_status.setTextColor(getResources().getColor(R.color.red3));
            tv_status.setText("审核未通过");
            tv_shrname.setText(listobj.getVerifierName());
            //日期格式化
            long time = listobj.getVerifierDate();
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
            tv_shtime.setText(date);
            ll_shname.setVisibility(View.VISIBLE);
            ll_shtime.setVisibility(View.VISIBLE); //显示审批人和审批时间
            btn_delete.setVisibility(View.GONE);
        }

        String photos = listobj.getPhotos();
        Log.e(TAG, "photos = "+ photos);
        // Strips the JSON-style quoting: ["a.jpg","b.jpg"] becomes a.jpg,b.jpg after both replace
        // steps, and the split below yields a.jpg and b.jpg.
        String newphotos3 = photos.replace("\"","");
        String newphotos2 = newphotos3.replace("[","").replace("]","");
        Log.e(TAG, "newphotos3 = "+ newphotos3);

        // 展示轮播图
        galleryViewPager.setVisibility(View.VISIBLE);
        String[] photo = newphotos2.split(",");
        if (photo.length > 0) {

            galleryViewPager.setVisibility(View.VISIBLE);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < photo.length; i++) {
                String p = photo[i].replace("\"","");
                // Each name is appended to Urls.INDEX + "uploadFiles/photo/"; a.jpg gives
                // Urls.INDEX followed by uploadFiles/photo/a.jpg.
                items.add(Urls.INDEX + "uploadFiles/photo/" + p);
                Log.e(TAG, "items===" + Urls.INDEX + "uploadFiles/photo/" + photo[i]);
            }

            galleryViewPager.setUrlList(items);
            // Shown in place of any photo that fails to load.
            galleryViewPager.setErrorImageResource(R.mipmap.icon_zwsj); //错误图片显示为默认的
        }else {
            galleryViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the two clicks registered in onCreate.
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_delete: //删除记录
                deleteJl();
                break;
        }
    }

    private void deleteJl() {
        // Read from the same "userandpwd" file as in WelcomeActivity; an empty string is sent when
        // no token is stored.
        SharedPreferences sp = getSharedPreferences("userandpwd", MODE_PRIVATE);
        // 获取token
        String token = sp.getString("token", "");
        OkGo.<String>post(Urls.DELETEWORKER) //
                .headers("auth_token", token)//登录token
                .params("id", listobj.getId())//ID
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "删除工作者申请记录-----" + response.body());
                        try {
                            CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                            String status = bean.getStatus();
                            // Only status "1" closes the screen; the server message is toasted
                            // either way.
                            if("1".equals(status)){
                                finish(); //关闭
                            }
                            Toast.makeText(WorkersSqActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception:" + e.getMessage());
                            Toast.makeText(WorkersSqActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
