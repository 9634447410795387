/*
 * A base for the app's pages that keeps every created page in one static list, so that removeAll
 * can finish them all. Each page adds itself in onCreate and removes itself in onDestroy. On every
 * onResume it reads the night flag that settings saved and lays a translucent black overlay over
 * the window, or removes the overlay and restores the brightness. Subclasses also get a lazily
 * built Gson, the saved token, the version name, an image folder, a mobile number check and a
 * blocking progress dialog.
 */
package com.sx.themasseskpclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    //打开着的页面，removeAll时全部关闭
    private static List<Activity> activities = new ArrayList<>();
    /**
     * Built on first getGson call and then reused; each page has its own instance.
     */
    private Gson gson;
    /**
     * Holds only the most recently shown dialog; dissmissLoadingView dismisses that one and clears
     * the field.
     */
    private ProgressDialog loadingDialog;
    //夜间模式的遮罩
    private View nightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so removeAll can reach this page until onDestroy takes it out again.
        activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //夜间模式在各页面保持：设置页保存在 isnight/night，"1" 为开启
        SharedPreferences sp = getSharedPreferences("isnight", MODE_PRIVATE);
        // Checked on every resume, so a change made in settings shows as soon as the user returns
        // to this page. The else branch runs only when this page has an overlay, because
        // removeNightMode also resets the window brightness.
        if ("1".equals(sp.getString("night", ""))) {
            setZhenzhao();
        } else if (nightView != null) {
            removeNightMode();
        }
    }

    @Override
    protected void onDestroy() {
        // The list is static, so without this removal a destroyed page would stay referenced and
        // would be finished again by removeAll.
        activities.remove(this);
        super.onDestroy();
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 每次都从 SharedPreferences 读取，未登录时为 ""
     */
    public String getToken() {
        SharedPreferences sp = getSharedPreferences("userandpwd", MODE_PRIVATE);
        return sp.getString("token", "");
    }

    /**
     * 当前版本名
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 选择图片后压缩保存的目录
     */
    public String getPath() {
        // A folder under the app's internal files folder; mkdirs does nothing when the folder
        // already exists.
        File dir = new File(getFilesDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 手机号：1开头的11位数字
     */
    public boolean isMobileNum(String mobiles) {
        // matches must cover the whole string: "13812345678" passes, while "+8613812345678" and a
        // 10-digit number fail.
        return mobiles.matches("1\\d{10}");
    }

    public void showLoadingView(Context context, String msg) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dissmissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 开启夜间模式：在窗口上盖一层半透明的遮罩
     */
    public void setZhenzhao() {
        // Repeated resumes would otherwise stack one overlay on top of another.
        if (nightView != null) {
            return;
        }
        nightView = new View(this);
        // An alpha of 120 out of 255 is about 47% black.
        nightView.setBackgroundColor(Color.argb(120, 0, 0, 0));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // Added to the decor view last, so it sits above all of the page's content and fills the
        // window.
        decor.addView(nightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关闭夜间模式：去掉遮罩，亮度恢复为欢迎页保存的系统亮度
     */
    public void removeNightMode() {
        if (nightView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(nightView);
            nightView = null;
        }
        // The default is -1 when nothing was saved; a negative value hands brightness back to the
        // system. Otherwise 0–255 is scaled to 0–1, so 128 gives about 0.50.
        int systemBrightness = getSharedPreferences("daynight", MODE_PRIVATE).getInt("systemBrightness", -1);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = systemBrightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : systemBrightness / 255f;
        getWindow().setAttributes(lp);
    }

    /**
     * 关闭所有打开的页面
     */
    public void removeAll() {
        // Loops over a copy, because pages adding or removing themselves would otherwise change
        // the list while it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
