/*
 * Hosts four tab fragments and switches between them by hiding and showing them, and runs startup
 * work alongside. On creation it sets up the push SDK and stores its registration id in the
 * application. It then builds the fragment list, wires the radio group, and starts a background
 * update check. It reports the registration id to the server when a token exists, then asks for
 * the storage and install permissions. The update check compares the remote build version
 * numerically with the installed one and, only on Wi-Fi, downloads the package; it then installs
 * at once or asks first. Installing goes ahead only when the file has this app's package name and
 * signatures.
 */
package com.sx.themasseskpclient;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.sx.themasseskpclient.activity.BaseActivity;
import com.sx.themasseskpclient.application.MyApplication;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.VersionBean;
import com.sx.themasseskpclient.fragment.BaseFragment;
import com.sx.themasseskpclient.fragment.HomeFragment;
import com.sx.themasseskpclient.fragment.MyFragment;
import com.sx.themasseskpclient.fragment.QuestionDcFragment;
import com.sx.themasseskpclient.fragment.SpecialFragment;
import com.sx.themasseskpclient.utils.Httputils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import com.sx.themasseskpclient.net.Urls;

public class MainActivity extends BaseActivity {


    private static final String TAG = "MainActivity";
    /**
     * The fragment shown now. switchFragment compares against it to skip a switch to the same tab,
     * and hides it when another tab is chosen. It starts null, so the first switch hides nothing.
     */
    private BaseFragment mContext;
    private RadioGroup rgmain;
    /**
     * Index into fragments set by the tab listener; valid values are 0 to 3, matching the order in
     * initFragment.
     */
    private int position;
    private Fragment fg;
    // 装填所有的fragment
    private ArrayList<BaseFragment> fragments;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast rather than exit.
     */
    private long exitTime = 0;
    /**
     * Built lazily on the first install prompt, then reused by later downloads.
     */
    private Dialog dialog;
    /**
     * Asked for at startup through verifyPermission.
     */
    private String[] requestPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };
    /**
     * Update-check endpoint; the system property "dzkp.update" overrides the built-in default when
     * it is set.
     */
    String checkurl = System.getProperty("dzkp.update", "https://www.pgyer.com/apiv2/app/check");
    /**
     * Text after the first dot of the remote build version. check sets it on a worker thread and
     * the download callback reads it. For "1.25" it is "25" (length 2, so install at once); for
     * "1.3" it is "3" (ask first). With no dot, indexOf gives -1 and the whole string is kept.
     */
    private String version2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rgmain = findViewById(R.id.rg_main);

        //极光调试模式
        JPushInterface.setDebugMode(true);
        //初始化极光
        JPushInterface.init(this);
        // May be empty if push registration has not finished yet; the server update at the end of
        // onCreate is skipped in that case.
        String registrationId = JPushInterface.getRegistrationID(this);
        //保存到Application
        MyApplication.registrationId = registrationId;
        Log.e(TAG, "registrationId===" + registrationId);

        // initFragment must run before initListener, because rgmain.check at the end of
        // initListener fires the listener, which reads the fragment list.
        initFragment();
        initListener();
        initVersion();
        if (!TextUtils.isEmpty(registrationId)) {

            updateJiguang(registrationId);
        }
        verifyPermission(this, requestPermissions);


    }

    //更新极光推送id
    private void updateJiguang(String registrationId) {
        // The call is authenticated by the auth_token header, so with no token nothing is sent.
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PostRequest post = OkGo.post(Urls.UPDATEJG);
        // The tag lets OkGo cancel this request as a group with others under the same tag.
        post.tag(TAG);
        post.headers("auth_token", token);
        post.params("registrationIds", registrationId);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e(TAG, "极光id---" + response.body());
                // A status of "1" is only logged; other statuses and network errors produce no
                // action, since no error callback is overridden.
                CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                String status = bean.getStatus();
                if ("1".equals(status)) {
                    Log.e(TAG, "更新极光id成功");
                }
            }
        });
    }

    /**
     * 检验用户是否授予了权限
     *
     * @param activity
     */
    public void verifyPermission(Activity activity, String[] permissions) {
        try {
            //未传入时使用默认权限列表
            if (permissions == null) {
                permissions = requestPermissions;
            }
            // Stays true only when every entry is granted. One missing permission requests the
            // whole array under request code 100, which identifies it in the permission-result
            // callback.
            boolean isPermissions = true;
            for (int i = 0; i < permissions.length; i++) {
                int permission = ActivityCompat.checkSelfPermission(activity, permissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    //存在未授予的权限
                    isPermissions = false;
                }
            }
            if (!isPermissions) {
                ActivityCompat.requestPermissions(activity, permissions, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //后台检查新版本
    private void initVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }).start();
    }

    private void check() {
        // Installed version string, compared numerically with the remote one further down.
        String codeversin = getVersion();
        Log.e("TAG", "codeversin:" + codeversin);
        // Form-encoded body for a blocking POST, which is why check runs on the thread started by
        // initVersion.
        String app2 = "_api_key=YOUR_API_KEY&appKey=YOUR_APP_KEY";
        String sss = Httputils.doPost(checkurl, app2);
        Log.e("TAG", "sss---:" + sss);
        // A null or empty reply, or one without data, ends the check quietly.
        if (TextUtils.isEmpty(sss)) {
            return;
        }
        VersionBean bean = getGson().fromJson(sss, VersionBean.class);
        if (bean.getData() == null) {
            return;
        }
        String appVersion = bean.getData().getBuildVersion();
        //下载路径
        String downloadURL = bean.getData().getDownloadURL();
        version2 = appVersion.substring(appVersion.indexOf(".") + 1);
        Log.e(TAG, "version2---" + version2);
        // Both versions are compared as decimals: remote "2.1" against installed "2.0" gives 2.1 >
        // 2.0, so the download path runs; equal or lower remote versions do nothing.
        double x1 = Double.parseDouble(appVersion);
        double x2 = Double.parseDouble(codeversin);
        if (x1 > x2) {
            ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            // -1 means no active network. Only Wi-Fi starts the download, so on mobile data the
            // update waits for a later launch.
            int netType = info == null ? -1 : info.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                Log.e("TAG", "下载最新APK");
                download(downloadURL);
            }
        }
    }

    private void download(String downloadURL) {
        // Fixed file in the root of external storage. The install paths below rebuild this same
        // path, so they must stay identical.
        String target = Environment.getExternalStorageDirectory() + "/update.apk";
        Log.e("tag", "target" + target);
        HttpUtils utils = new HttpUtils();
        utils.download(downloadURL, target, new RequestCallBack<File>() {


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is only printed; no UI shows it.
                super.onLoading(total, current, isUploading);
                System.out.println("current:" + current + "/" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                System.out.print("****" + arg0.toString());
                System.out.println("下载成功");
                // The length of version2 picks the path: more than one character installs at once,
                // otherwise the user is asked.
                if (version2.length() > 1) {
                    Log.e(TAG, "强行安装");
                    String path = Environment.getExternalStorageDirectory() + "/update.apk";//获取下载位置
                    File file = new File(path);
                    installAPK(MainActivity.this, file);

                } else {
                    // 自定义对话框
                    if (dialog == null) {
                        dialog = new Dialog(MainActivity.this, R.style.ActionSheetDialogStyle);
                        //填充对话框的布局
                        View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_style2, null);
                        //初始化控件
                        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
                        tv_content.setText("是否安装最新版本\n已在wifi状态下为您下载好最新版本");
                        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
                        TextView tv_contain = (TextView) inflate.findViewById(R.id.tv_contain);
                        tv_contain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                String path = Environment.getExternalStorageDirectory() + "/update.apk";//获取下载位置
                                File file = new File(path);
                                installAPK(MainActivity.this, file);
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining the update ends the app: finish closes the activity
                                // and System.exit stops the process.
                                dialog.dismiss();
                                finish();
                                System.exit(0);
                            }
                        });

                        //将布局设置给Dialog
                        dialog.setContentView(inflate);//将自定义的布局文件设置给dialog
                        // Non-cancelable, so back and outside taps cannot dismiss it; the user
                        // must pick one button.
                        dialog.setCancelable(false);//不可取消
                        Window dialogWindow = dialog.getWindow();
                        // When the window is null, the method returns before show. The dialog
                        // field is already set, so the next download shows it without setting
                        // gravity.
                        if (dialogWindow == null) {
                            return;
                        }
                        dialogWindow.setGravity(Gravity.CENTER);//设置对话框的位置,居中
                    }
                    dialog.show();//显示对话框
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.print("*1***" + arg0.toString());
                System.out.print("**1**" + arg1);
                System.out.println("下载失败");
            }

        });
    }

    /**
     * Reads the archive's package info with signatures. It returns false if the archive can't be
     * parsed, has no signatures, or names another package. Otherwise it compares the signature
     * arrays with the installed app's; Arrays.equals needs the same count and order.
     */
    private boolean isSameSignedPackage(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installAPK(Context context, File savedFile) {
        // A file that fails the check is only logged and left on disk; no installer starts.
        if (!isSameSignedPackage(context, savedFile)) {
            Log.e(TAG, "安装包与当前应用的包名或签名不一致");
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);

        //Android 7.0 及以上至 8.0 之前使用 FileProvider
        if (24 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 26) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.sx.themasseskpclient.fileProvider", savedFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else if (Build.VERSION.SDK_INT >= 26) {
            // Reports whether the user let this app install packages. Either outcome builds the
            // same content-URI intent.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {

                Uri contentUri = FileProvider.getUriForFile(context, "com.sx.themasseskpclient.fileProvider", savedFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Uri contentUri = FileProvider.getUriForFile(context, "com.sx.themasseskpclient.fileProvider", savedFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
        } else {

            // Below API 24 a plain file URI is accepted by the installer.
            Uri fileUri = Uri.fromFile(savedFile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        // The activity finishes after handing the package to the installer.
        startActivity(intent);
        finish();
    }


    private void initListener() {


        rgmain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every tab sets the same status bar color. An unknown id leaves position
                // unchanged, so the current fragment comes back and switchFragment does nothing.
                switch (checkedId) {
                    case R.id.rb_home:
                        position = 0;
                        //更改状态栏颜色
                        StateAppBar.setStatusBarColor(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.maincolor3));
                        break;
                    case R.id.rb_zhuanti:
                        position = 1;
                        StateAppBar.setStatusBarColor(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.maincolor3));
                        break;
                    case R.id.rb_toupiao:
                        StateAppBar.setStatusBarColor(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.maincolor3));
                        position = 2;
                        break;
                    case R.id.rb_user:
                        position = 3;
                        StateAppBar.setStatusBarColor(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.maincolor3));
                        break;
                    default:
                        break;
                }
                BaseFragment baseFragment = getFragment(position);
                switchFragment(mContext, baseFragment);
            }
        });
        // Checking home fires the listener, which shows the home fragment on startup.
        rgmain.check(R.id.rb_home);
    }

    public void switchFragment(Fragment fromFragment, BaseFragment nextFragment) {
        // Choosing the tab already shown creates no transaction.
        if (mContext != nextFragment) {
            // Updated before the null check, so a null nextFragment leaves mContext null and the
            // next switch hides nothing.
            mContext = nextFragment;
            if (nextFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                //判断nextFragment是否添加(没有就添加 已经添加就直接加载)
                if (!nextFragment.isAdded()) {
                    if (null != fromFragment) {
                        transaction.hide(fromFragment);
                    }
                    //添加
                    transaction.add(R.id.frameLayout, nextFragment).commit();
                } else {
                    if (null != fromFragment) {
                        // 隐藏当前的fragment，显示下一个
                        transaction.hide(fromFragment);
                    }
                    transaction.show(nextFragment).commit();
                }
            }
        }
    }

    public BaseFragment getFragment(int position) {
        // Returns null before initFragment has run. Otherwise position must be 0 to 3, or get
        // throws IndexOutOfBoundsException.
        if (fragments != null && fragments.size() > 0) {
            BaseFragment baseFragment = fragments.get(position);
            fg = baseFragment;
            return baseFragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "TypeFragmentback==========:");
        // Back is handled on its down event and super is skipped, so the key never closes the
        // activity directly; exit decides.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initFragment() {

        // Insertion order fixes the tab positions: 0 home, 1 special, 2 question, 3 my.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new SpecialFragment());
        fragments.add(new QuestionDcFragment());
        fragments.add(new MyFragment());
    }


    public void exit() {
        // Two presses within 2000 ms exit. A press at 10000 ms with exitTime 0 shows the toast and
        // stores 10000. A press at 11500 ms (gap 1500) finishes and ends the process. A press at
        // 13000 ms instead (gap 3000) shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
