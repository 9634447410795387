/*
 * A form for applying as a science-popularisation worker. onCreate binds the four text fields and
 * three click targets. The photo row opens a picture selector with request code 188.
 * onActivityResult stores the chosen images in selectList and shows their thumbnails. The submit
 * button checks the fields in order and posts them as a multipart request, together with the
 * compressed image files from selectList. It closes the page when the server returns status "1".
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nex3z.flowlayout.FlowLayout;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.net.Urls;
import com.sx.themasseskpclient.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

/**
 * 科普工作者申请：姓名、单位、地址、申请理由和照片
 */
public class KpWorkersActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "KpWorkersActivity";
    private ClearEditText cedt_name, cedt_dept, cedt_address, cedt_reason;
    private FlowLayout fl_content;
    /**
     * Starts empty, so the form can be sent without photos. Each gallery result replaces it rather
     * than adding to it, and addWorker reads the compressed paths from it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpworkers);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));

        cedt_name = (ClearEditText) findViewById(R.id.cedt_name);
        cedt_dept = (ClearEditText) findViewById(R.id.cedt_dept);
        cedt_address = (ClearEditText) findViewById(R.id.cedt_address);
        cedt_reason = (ClearEditText) findViewById(R.id.cedt_reason);
        fl_content = (FlowLayout) findViewById(R.id.fl_content);
        ((FrameLayout) findViewById(R.id.fl_back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_photo)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_add)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.rl_photo:
                goSelectPic();
                break;
            case R.id.btn_add:
                addWorker();
                break;
        }
    }

    private void addWorker() {
        // The first empty field shows its toast and nothing is sent. isEmpty only treats "" as
        // empty, so a field holding just spaces counts as filled.
        if (TextUtils.isEmpty(cedt_name.getText().toString())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cedt_dept.getText().toString())) {
            Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cedt_address.getText().toString())) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cedt_reason.getText().toString())) {
            Toast.makeText(this, "请输入申请理由", Toast.LENGTH_SHORT).show();
        } else {
            // Stays null when no photo was chosen. Otherwise it gets one File for each selected
            // picture, built from the compressed copy that goSelectPic asks the selector to make.
            List<File> files = null;
            if (selectList.size() >= 1) {
                files = new ArrayList<>();
                for (LocalMedia media : selectList) {
                    files.add(new File(media.getCompressPath()));
                }
            }
            // The token is read at send time. The text fields go as form params, and the images go
            // under the single key "files".
            OkGo.<String>post(Urls.WORKERINSERT)
                    .headers("auth_token", getToken())
                    .params("userName", cedt_name.getText().toString())
                    .params("deptName", cedt_dept.getText().toString())
                    .params("address", cedt_address.getText().toString())
                    .params("content", cedt_reason.getText().toString())
                    .addFileParams("files", files)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, "科普工作者申请-----" + response.body());
                            CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                            // Status "1" means accepted, and the page closes. The server's message
                            // is shown as a toast in both cases, so a rejected form stays open and
                            // shows the reason.
                            if ("1".equals(bean.getStatus())) {
                                finish();
                            }
                            Toast.makeText(KpWorkersActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Opens the gallery for 0 to 9 images, with the camera allowed, and saves compressed copies
     * into getPath(). The request code 188 must match the check in onActivityResult.
     */
    private void goSelectPic() {
        // 进入相册
        PictureSelector.create(KpWorkersActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .compressSavePath(getPath())
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the earlier selection and its
        // thumbnails as they were.
        if (resultCode == RESULT_OK && requestCode == 188) {
            selectList = PictureSelector.obtainMultipleResult(data);
            // Old thumbnails are cleared because the new result replaces the whole selection.
            fl_content.removeAllViews();
            int dim_140 = getResources().getDimensionPixelSize(R.dimen.d_140);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.maincolor)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            for (LocalMedia localMedia : selectList) {
                ImageView imageView = new ImageView(this);
                // The view is added before its size is set because a new view has no layout params
                // until its parent gives it some, so getLayoutParams would return null before
                // addView.
                fl_content.addView(imageView);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = dim_140;
                layoutParams.height = dim_140;
                // Shows the compressed file that will be uploaded, with the main colour as a
                // placeholder while it loads.
                Glide.with(KpWorkersActivity.this).load(localMedia.getCompressPath()).apply(options).into(imageView);
            }
        }
    }
}
