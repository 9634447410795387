/*
 * Shows a form for adding a popular-science material item with a title, a type, a body text and up
 * to nine gallery images, and uploads it to the server. Tapping the type label opens a dialog
 * whose list is loaded from the DICLIST endpoint; picking an entry sets both the label text and
 * typeId. Tapping the photo area clears the earlier pick and its thumbnails, then opens
 * PictureSelector under request code 188, and onActivityResult refills selectList and adds one
 * thumbnail per image. The add button checks the fields, then sends one multipart post with the
 * token header, the text fields and the compressed image files.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.sx.themasseskpclient.adapter.KpDialogAdapter;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.DisListBean;
import com.sx.themasseskpclient.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

/**
 * 添加科普素材的页面
 */
public class AddMaterialActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AddMaterialActivity";
    private TextView tv_type;
    private FlowLayout fl_content;
    private RelativeLayout rl_photo;
    private Button btn_add;
    private KpDialogAdapter adapter;
    private ClearEditText cedt_add_name;
    private ClearEditText cedt_add_content;
    /**
     * Shared by three methods: goSelectPic clears it and passes it as the preselection,
     * onActivityResult fills it, and addMaterial reads each item's compressed path.
     */
    private List<LocalMedia> selectList;
    /**
     * Stays null until an item in the type dialog is clicked, which is the only place it is
     * assigned.
     */
    private String typeId;
    /**
     * Thumbnail side length in pixels, resolved once so each thumbnail in onActivityResult gets
     * the same width and height.
     */
    private int dim_140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmaterial);

        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        fl_content = (FlowLayout) findViewById(R.id.fl_content);
        btn_add = (Button) findViewById(R.id.btn_add);
        cedt_add_name = (ClearEditText) findViewById(R.id.cedt_add_name);
        cedt_add_content = (ClearEditText) findViewById(R.id.cedt_add_content);

        btn_add.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        rl_photo.setOnClickListener(this);

        // initData creates selectList, which goSelectPic and onActivityResult call methods on, so
        // it runs as the last step of setup.
        initData();
    }

    private void initData() {
        selectList=new ArrayList<>();
        dim_140 = getResources().getDimensionPixelSize(R.dimen.d_140);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_type:
                showDialog();
                break;
            case R.id.rl_photo:
                goSelectPic();
                break;
            case R.id.btn_add:
                addMaterial();
                break;
        }
    }

    /**
     * The checks run in order: title, then type, then content. Only the first failing one shows
     * its message, and no request is sent unless all three pass.
     */
    private void addMaterial() {
        if (TextUtils.isEmpty(cedt_add_name.getText().toString())) {
            Toast.makeText(AddMaterialActivity.this,"请输入标题", Toast.LENGTH_SHORT).show();
        }else if ("请选择类型".equals(tv_type.getText().toString())) {
            Toast.makeText(AddMaterialActivity.this,"请选择类型", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(cedt_add_content.getText().toString())) {
            Toast.makeText(AddMaterialActivity.this,"请输入内容", Toast.LENGTH_SHORT).show();
        }else {
            String token = getToken();
            // With an empty token, no request is built and a login prompt is shown instead.
            if (!TextUtils.isEmpty(token)) {
                List<File> files =null;
                // files stays null when nothing was picked, so the post goes out with no images.
                if((selectList==null?0:selectList.size())>=1) {
                    files=new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        // Uses the compressed path because goSelectPic turns compression on and
                        // saves the compressed copies under getPath().
                        String path=selectList.get(i).getCompressPath();
                        File file=new File(path);
                        files.add(file);
                    }
                }

                Log.e(TAG, "typeId---" + typeId);
                // One multipart post that carries the title, typeId, content and the list of files
                // under the key "files".
                OkGo.<String>post(Urls.FODDERINSERT)
                        .headers("auth_token", token)
                        .params("title",cedt_add_name.getText().toString())
                        .params("typeId",typeId)
                        .params("content",cedt_add_content.getText().toString())
                        .addFileParams("files",files)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    CommonBean2 commonBean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status = commonBean.getStatus();
                                    // A status of "1" closes the page and shows a success message.
                                    // Any other status shows a failure message, and an exception
                                    // thrown while parsing is caught with nothing shown.
                                    if ("1".equals(status)) {
                                        finish();
                                        Toast.makeText(AddMaterialActivity.this,"科普素材上传成功", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(AddMaterialActivity.this,"科普素材上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e) {

                                }
                            }
                        });
            }else {
                Toast.makeText(this,"用户未登录，请先登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clearing the list and the thumbnails first means selectionMedia gets an empty list, so a new
     * pick replaces the old images instead of adding to them.
     */
    private void goSelectPic() {
        selectList.clear();
        fl_content.removeAllViews();
        // 进入相册
        PictureSelector.create(AddMaterialActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .compressSavePath(getPath())
                .selectionMedia(selectList)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request code 188 picker is handled. A cancelled pick
        // leaves the list and the layout empty, because goSelectPic already cleared them.
        if (resultCode == RESULT_OK && requestCode == 188) {
            selectList.clear();
            selectList.addAll(PictureSelector.obtainMultipleResult(data));
            for(int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);
                Log.i("图片-----》", localMedia.getPath());
                ImageView imageView=new ImageView(this);
                // The view is added before its layout params are read, because an ImageView built
                // in code has none until addView gives it the parent's default params. The width
                // and height are then set on that same object.
                fl_content.addView(imageView);
                ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
                layoutParams.width=dim_140;
                layoutParams.height=dim_140;

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.maincolor)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loads the compressed file rather than the original path, center-cropped, with
                // the main color shown until the image is ready.
                Glide.with(AddMaterialActivity.this)
                        .load(localMedia.getCompressPath())
                        .apply(options)
                        .into(imageView);
            }

        }
    }

    /**
     * The dialog is shown at once and its list stays empty until the DICLIST response arrives and
     * sets the adapter.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_style3, null);
        //初始化控件
        ListView lv_item = (ListView) inflate.findViewById(R.id.lv_item);
        // 网络数据请求
        OkGo.<String>post(Urls.DICLIST).tag("AddMaterialActivity").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e(TAG, "新闻列表dialog----- " + response.body());
                // bean is captured by the item listener, so a clicked position indexes the same
                // list the adapter shows.
                DisListBean bean = getGson().fromJson(response.body(), DisListBean.class);
                adapter = new KpDialogAdapter(AddMaterialActivity.this, bean.getList());
                lv_item.setAdapter(adapter);
                lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        tv_type.setText(bean.getList().get(position).getName());
                        typeId=String.valueOf(bean.getList().get(position).getId());
                    }
                });
            }
        });

        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        //设置控件的监听
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // If there is no window, the method returns without showing the dialog, although the list
        // request has already been sent.
        if (dialogWindow == null) {
            return;
        }
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();//显示对话框
    }
}
