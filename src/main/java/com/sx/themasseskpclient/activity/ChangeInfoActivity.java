/*
 * Loads the signed-in user's profile from the server, lets the user edit name, gender, birthday
 * and avatar, and posts the edited values back. Every request reads the token saved under "token"
 * in the "userandpwd" preferences and is skipped when that token is empty. initData fills the
 * views and seeds fileName with the current photo name. Picking a picture in goSelectPic comes
 * back to onActivityResult under request code 188, which uploads the compressed file and replaces
 * fileName with the name the server returns. The confirm button then sends the views' text plus
 * fileName exactly as they stand at that moment.
 */
package com.sx.themasseskpclient.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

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
import com.lzy.okgo.request.base.Request;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.UploadImgBean;
import com.sx.themasseskpclient.bean.UserInfoBean;
import com.sx.themasseskpclient.utils.DateUtil2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.sx.themasseskpclient.net.Urls;

/**
 * 个人信息修改
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangeInfoActivity";
    private RelativeLayout rl_userimg_change;
    private FrameLayout fl_back;
    private ImageView iv_user_icon;
    private Button btn_qrxg;
    private EditText displayTrueName;
    private TextView display_birthday;
    private RelativeLayout rl_birthday;
    private TextView display_gender;
    private RelativeLayout rl_gender;
    private LinearLayout rl_true_name;
    private TextView display_true_haoma;
    private List<LocalMedia> selectList;
    /**
     * Starts at 1 and becomes 2 only after a successful avatar upload; onKeyDown reads it to
     * decide whether closing with the hardware back key posts the "MyFragment" event.
     */
    private int isupdateimg=1;//2 已修改头像   当点击后退时需要跳转广播
    /**
     * Photo file name sent as the "photo" parameter on confirm. It starts empty, takes the
     * server's current name in initData, and is overwritten by the upload response; if confirm is
     * pressed before that upload's onSuccess runs, the earlier name is sent.
     */
    private String fileName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeinfo);
        // Tints the status bar with the app's main colour.
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this,R.color.maincolor));
        rl_true_name = findViewById(R.id.rl_true_name);
        displayTrueName = findViewById(R.id.display_true_name);
        display_birthday = findViewById(R.id.display_birthday);
        display_gender = findViewById(R.id.display_gender);
        rl_gender = findViewById(R.id.rl_gender);
        rl_birthday = findViewById(R.id.rl_birthday);
        btn_qrxg = findViewById(R.id.btn_qrxg);
        rl_userimg_change = findViewById(R.id.rl_userimg_change);
        fl_back = findViewById(R.id.fl_back);
        iv_user_icon = findViewById(R.id.iv_user_icon);
        display_true_haoma = findViewById(R.id.display_true_haoma);
        fl_back.setOnClickListener(this);
        rl_userimg_change.setOnClickListener(this);
        btn_qrxg.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_true_name.setOnClickListener(this);
        // Listeners are set before the profile request goes out, and the request is asynchronous,
        // so the fields can be tapped while it runs; the response later overwrites whatever the
        // views hold.
        initData();
    }

    /**
     * 显示数据
     */
    private void initData() {
        selectList = new ArrayList<>();
        // Without a stored token no request is made and the views keep their layout defaults.
        String token=getSharedPreferences("userandpwd",MODE_PRIVATE).getString("token","");
        if(!TextUtils.isEmpty(token)) {
            OkGo.<String>post(Urls.USERINFO)
                    .headers("auth_token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e(TAG, "用户信息----- " + response.body());
                                UserInfoBean bean = getGson().fromJson(response.body(), UserInfoBean.class);
                                String status = bean.getStatus();
                                // Only status "1" fills the views; any other status leaves them
                                // unchanged and shows no message.
                                if ("1".equals(status)) {
                                    String name = bean.getData().getUser().getName();
                                    String sex = bean.getData().getUser().getSex();
                                    long bir = bean.getData().getUser().getBirthdate();
                                    // The birth date arrives as epoch milliseconds and is
                                    // formatted as zero-padded yyyy-MM-dd, the same pattern
                                    // choiseBirthday later parses.
                                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(bir));
                                    displayTrueName.setText(name);
                                    // Puts the cursor after the loaded name so typing appends to
                                    // it.
                                    displayTrueName.setSelection(name.length());
                                    display_birthday.setText(date);
                                    display_gender.setText(sex);
                                    display_true_haoma.setText(bean.getData().getUser().getPhonenum());
                                    String photo = bean.getData().getUser().getPhoto();
                                    fileName = photo;
                                    // Avatar URL is the server base, then the uploadFiles/photo/
                                    // folder, then the stored file name.
                                    String imgurl = Urls.INDEX + "uploadFiles/photo/" + photo;
                                    Glide.with(ChangeInfoActivity.this).load(imgurl).into(iv_user_icon);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "错误----- " + e.getMessage());
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                // The back arrow always posts "MyFragment", while the hardware back key posts it
                // only after an avatar upload.
                EventBus.getDefault().post("MyFragment");
                finish();
                break;
            case R.id.btn_qrxg://确认修改
                // Sends the name, gender and birthday views' text as it stands, with no local
                // validation; an empty name goes out as an empty string.
                String token=getSharedPreferences("userandpwd",MODE_PRIVATE).getString("token","");
                if(!TextUtils.isEmpty(token)) {
                    OkGo.<String>post(Urls.CHANGEUSERINFO)
                            .headers("auth_token", token)
                            .params("name", displayTrueName.getText().toString())
                            .params("sex", display_gender.getText().toString())
                            .params("birthdate", display_birthday.getText().toString())
                            .params("photo", fileName)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "修改用户信息-----" + response.body());
                                    CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status=bean.getStatus();
                                    // On status "1" the event is posted and the screen closes;
                                    // otherwise the server message is shown and the user stays to
                                    // retry.
                                    if ("1".equals(status)) {
                                        Toast.makeText(ChangeInfoActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post("MyFragment");
                                        ChangeInfoActivity.this.finish();
                                    } else {
                                        Toast.makeText(ChangeInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.rl_userimg_change://更换头像
                goSelectPic();
                break;
            case R.id.rl_birthday://彈出生日选择
                choiseBirthday();
                break;
            case R.id.rl_gender://选择性别
                choiseGender();
                break;
        }
    }

    /**
     * 开启图片选择器
     */
    private void goSelectPic() {
        // Clearing the list makes the picker open with nothing preselected, since selectionMedia
        // receives this same list.
        selectList.clear();
        // At most one image, cropped to a square and compressed into getPath(); the request code
        // 188 must match the check in onActivityResult.
        PictureSelector.create(ChangeInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部图片
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1,1)// int 裁剪比例
                .compressSavePath(getPath())//压缩图片保存地址
                .selectionMedia(selectList)
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//开启同步 异步 true or false
                .forResult(188);//结果回调 onActivityResult code
    }

    /**
     * 生日选择结果监听
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = ( DatePicker view, int year, int monthOfYear, int dayOfMonth) -> {
        int mYear = year;
        int mMonth = monthOfYear + 1;
        int mDay = dayOfMonth;
        String days = new StringBuffer().append(mYear).append("-").append(mMonth).append("-").append(mDay)
                .toString();
        display_birthday.setText(days);
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code is ignored, leaving fileName and the avatar
        // untouched.
        if (resultCode == RESULT_OK && requestCode==188) {
            selectList.clear();
            selectList.addAll(PictureSelector.obtainMultipleResult(data));
            // Collects the files so one request carries them all; with maxSelectNum(1) it holds at
            // most one entry.
            List<File> files=new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                Log.i("图片-----》", media.getPath());
                RequestOptions options = new RequestOptions().centerCrop()
                        .placeholder(R.color.maincolor)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The preview loads the compressed file at once, before the upload finishes, so if
                // the upload fails the image shown differs from what the server holds.
                Glide.with(this)
                        .load(media.getCompressPath())
                        .apply(options)
                        .into(iv_user_icon);
                // The upload uses the same compressed path as the preview.
                String pathname=selectList.get(i).getCompressPath();
                File file=new File(pathname);
                files.add(file);
            }
            //上传图片并修改返回的图片名字
            String token=getSharedPreferences("userandpwd",MODE_PRIVATE).getString("token","");
            if(!TextUtils.isEmpty(token)) {
                // Tagged with TAG; all selected files travel in one multipart request under the
                // "file" field.
                OkGo.<String>post(Urls.IMGUPLOAD)
                        .tag(TAG)
                        .isMultipart(true)
                        .headers("auth_token", token)
                        .addFileParams("file", files)
                        .execute(new StringCallback() {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "图片上传---- " + response.body());
                                UploadImgBean bean = getGson().fromJson(response.body(), UploadImgBean.class);
                                String status = bean.getStatus();
                                if ("1".equals(status)) {
                                    // Only this branch changes fileName and sets isupdateimg, so a
                                    // failed upload keeps the previous photo name for the confirm
                                    // request.
                                    fileName = bean.getData().getFileName();
                                    isupdateimg=2;
                                } else {
                                    Toast.makeText(ChangeInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Toast.makeText(ChangeInfoActivity.this, "头像更换失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

        }
    }

    /**
     * 生日选择
     */
    private void choiseBirthday() {
        Calendar nowdate = Calendar.getInstance();
        int mYear;
        int mMonth;
        int day;
        // The picker opens on the shown birthday when there is one, otherwise on today.
        String birthday=display_birthday.getText().toString();
        if(TextUtils.isEmpty(birthday)){
            mYear = nowdate.get(Calendar.YEAR);
            mMonth = nowdate.get(Calendar.MONTH) + 1;// 系统的月份会比实际小1
            day = nowdate.get(Calendar.DAY_OF_MONTH);
        }else {
            // The parsed month is one-based and is shifted back when the dialog is built. Example:
            // "2000-05-09" gives month 5, passed to the dialog as 4.
            mYear=Integer.valueOf(DateUtil2.getStringToYear(birthday,"yyyy-MM-dd"));
            mMonth=Integer.valueOf(DateUtil2.getStringToMonth(birthday,"yyyy-MM-dd"));
            day=Integer.valueOf(DateUtil2.getStringToDay(birthday,"yyyy-MM-dd"));
        }
        new DatePickerDialog(ChangeInfoActivity.this,
                onDateSetListener, mYear, mMonth-1, day).show();
    }

    /**
     * 性别选择
     */
    private void choiseGender() {
        // The chosen label itself is displayed and later sent as the "sex" parameter, so the
        // server receives exactly these strings.
        final String[] items = { "男","女" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items; dismissing the dialog calls nothing and
                        // keeps the old value.
                        switch (which){
                            case 0:
                                display_gender.setText(items[0]);
                                break;
                            case 1:
                                display_gender.setText(items[1]);
                                break;
                        }
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * 修改姓名
     */
    private void choiseDialogName() {
        // The dialog starts with the current name; confirm copies its text back into
        // displayTrueName, and cancel leaves that field as it was.
        final Dialog dialog = new Dialog(ChangeInfoActivity.this,R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(ChangeInfoActivity.this);
        View v=inflater.inflate(R.layout.dialog_style5,null);
        final EditText dialog_main=v.findViewById(R.id.dialog_main);
        dialog_main.setText(displayTrueName.getText().toString());
        Button dialog_btn_confirm=v.findViewById(R.id.dialog_btn_confirm);
        dialog_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input =dialog_main.getText().toString();
                displayTrueName.setText(input);
                dialog.dismiss();
            }
        });
        Button dialog_btn_cancel=v.findViewById(R.id.dialog_btn_cancel);
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the back key's down action: it posts "MyFragment" if an avatar was
        // uploaded, finishes, and returns false; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if(isupdateimg==2){
                EventBus.getDefault().post("MyFragment");
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
