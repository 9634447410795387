/*
 * Shows one news item's web page in a WebView and lets the user like, collect, follow and comment
 * on it, with the "idd" extra sent as the "id" param of every request. When the page finishes
 * loading, initData asks the server for the current like, collect and follow states. It sets the
 * icons from them and pushes the follow state into the page through the page's GZstatus script
 * function. Icon taps go through onClick to dianZan or Collection, which post the opposite of the
 * cached state and update isdz or issc from the reply. The page calls back into AndroidtoJs:
 * showToast stores the comment being replied to, which the next comment post sends and then
 * clears, and gz toggles the follow state.
 */
package com.sx.themasseskpclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.HqztBean;

import org.json.JSONException;
import org.json.JSONObject;
import com.sx.themasseskpclient.net.Urls;

public class ListItemDetailActivity2 extends BaseActivity implements View.OnClickListener{

    private FrameLayout fl_back;
    private WebView wv_detail;
    private EditText edt_pl;//评论编辑框
    private ProgressBar progressBar;
    private ImageView img_dz;//点赞图标
    private static final String TAG = "ListItemDetailActivity";
    private TextView tv_title_xx;//webview中详情title
    private ImageView img_sc;//收藏图标
    private ImageView img_fx;//分享图标
    private TextView tv_fb;//评论发布按钮
    /**
     * Item id from the intent, sent as "id" by every request here; stays null if the extra is
     * absent.
     */
    private String idd = null;
    /**
     * Loaded once in onCreate; links followed inside the page load in the same WebView without
     * changing this field.
     */
    private String url = null;
    /**
     * Stays 0 until initData's reply arrives; onClick treats 0 like 2, so a tap before the reply
     * sends "1" (like).
     */
    private int isdz = 0;//是否点赞  1是  2否
    /**
     * Same 0/1/2 scheme as isdz: before the status reply, a tap sends "1" (collect).
     */
    private int issc = 0;//是否收藏  1是  2否
    /**
     * Set from the server by initData and flipped by gz, which reads it to pick both the page
     * state and the request code.
     */
    private boolean isFocuson;//是否关注
    private String title;

    /**
     * Raw follow flag from the status reply, where 1 means following; only initData reads it.
     */
    int isF;
    /**
     * userid and pid are filled by showToast when the page picks a comment to reply to; null means
     * the next post is a plain comment, and a successful post resets both to null.
     */
    private String userid;
    private String username;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemdetail);

        wv_detail = findViewById(R.id.wv_detail);
        progressBar = findViewById(R.id.progressBar);
        img_dz = findViewById(R.id.img_dz);
        edt_pl = findViewById(R.id.edt_pl);
        tv_fb = findViewById(R.id.tv_fb);
        img_sc = findViewById(R.id.img_sc);
        fl_back = findViewById(R.id.fl_back);
        img_fx = findViewById(R.id.img_fx);
        tv_title_xx = findViewById(R.id.tv_title_xx);
        tv_title_xx.setOnClickListener(this);
        img_fx.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        img_sc.setOnClickListener(this);
        tv_fb.setOnClickListener(this);
        img_dz.setOnClickListener(this);

        // While the comment box has focus, the like, collect and share icons give way to the
        // publish button; the successful-post path calls clearFocus, which swaps them back.
        edt_pl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    img_dz.setVisibility(View.GONE);
                    img_sc.setVisibility(View.GONE);
                    img_fx.setVisibility(View.GONE);
                    tv_fb.setVisibility(View.VISIBLE);
                } else {
                    img_dz.setVisibility(View.VISIBLE);
                    img_sc.setVisibility(View.VISIBLE);
                    img_fx.setVisibility(View.VISIBLE);
                    tv_fb.setVisibility(View.GONE);
                }
            }
        });

        // A missing "url" extra leaves url null, and that null is passed to loadUrl below.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        idd = intent.getStringExtra("idd");
        title = intent.getStringExtra("title");
        //webview属性相关设置
        WebSettings webSettings = wv_detail.getSettings();
        //设置让网页支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //网页内容的宽度是否可大于WebView控件的宽度
        webSettings.setUseWideViewPort(true);
        //webview将图片的大小调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // webview加载页面，使得页面排版与pc版同步
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);	//支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true); //激活js
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //允许webkit的多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        // The constant carries its own leading slash, giving <filesDir>/webcache.
        String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACHE_DIRNAME;
        Log.e("cachePath",cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath); //设置数据库路径
        webSettings.setAppCacheEnabled(true);
        Log.i("databasepath",webSettings.getDatabasePath());
        //WebView最主要的方法：让其显示网页
        wv_detail.loadUrl(url);
        Log.e(TAG,"url-----"+url);

        // Loading the URL here and returning true keeps every link followed from the page inside
        // wv_detail.
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前webview中加载这个页面
                view.loadUrl(url);
                return true;
            }
        });

        // Progress can report 100 for each completed load, including pages opened from links, so
        // initData and the GZstatus push can repeat, always for the same idd.
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //监控加载进度
                if (newProgress == 100) {
                    //加载完毕
                    progressBar.setVisibility(View.GONE);
                    // initData runs only after loading because its reply calls the page's GZstatus
                    // function, which must already exist in the page.
                    initData();
                } else {
                    //加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

     // The page sees AndroidtoJs as the global "android" object, for example
     // android.showToast(json) or android.gz(msg).
     wv_detail.addJavascriptInterface(new AndroidtoJs(), "android");


    }

    /**
     * 请求是否点赞 收藏 关注
     */
    private void initData() {
        // An empty token means not logged in: no request is sent, the icons keep their layout
        // defaults, and isdz and issc stay 0.
        SharedPreferences sharedPreferences = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");

        if (!token.isEmpty()) {
            OkGo.<String>post(Urls.HQDETAILZT)
                    .headers("auth_token", token)
                    .params("id", idd)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, "获取新闻收藏、关注-----" + response.body());
                            HqztBean qztBean = getGson().fromJson(response.body(), HqztBean.class);
                            int isLike = qztBean.getIsLike();//	是否点赞  1是  2否

                            int isCollection = qztBean.getIsCollection();//	是否收藏 1是  2否
                            isF = qztBean.getIsFocuson();//	是否关注  1是  2否
                            // Any isLike other than 1 is stored as 2, so the next tap always sends
                            // the opposite code.
                            if (isLike == 1) {
                                isdz = 1;
                                img_dz.setBackgroundResource(R.mipmap.dz_sel);
                            } else {
                                isdz = 2;
                                img_dz.setBackgroundResource(R.mipmap.dz_nor);
                            }

                            if (isCollection == 1) {
                                issc = 1;
                                img_sc.setBackgroundResource(R.mipmap.sc_sel);
                            } else {
                                issc = 2;
                                img_sc.setBackgroundResource(R.mipmap.sc_nor);
                            }
                            // The page's GZstatus numbering is the reverse of the server's: a
                            // server 1 (following) becomes '2', and anything else becomes '1'; gz
                            // uses the same mapping.
                            if (isF == 1) {
                                Log.e(TAG, "javascript:GZstatus('2')");
                                // The script load is posted with runOnUiThread so that the WebView
                                // call runs on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        wv_detail.loadUrl("javascript:GZstatus('2')");
                                    }
                                });

                                isFocuson = true;
                            } else {
                                Log.e(TAG, "javascript:GZstatus('1')");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        wv_detail.loadUrl("javascript:GZstatus('1')");
                                    }
                                });

                                isFocuson = false;
                            }
                        }
                    });
        }
    }

    /**
     * 返回键优先让网页后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without web history, the key falls through to the superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_detail.canGoBack()) {
            wv_detail.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it is set before onCreate appends it to the files dir path.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";
    @Override
    public void onClick(View view) {
        // The token is read here for the comment post; dianZan and Collection read it again
        // themselves.
        SharedPreferences sharedPreferences = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        switch (view.getId()) {

            case R.id.fl_back://返回
                finish();
                break;
            case R.id.img_dz://点赞
                // Sends the opposite of the cached state: 1 sends "2" (unlike), while 0 or 2 sends
                // "1" (like).
                if (isdz == 1) {//点赞 已经点赞
                    dianZan("2");//取消点赞
                } else {//没有点赞
                    dianZan("1");//点赞

                }
                break;

            case R.id.img_sc://收藏
                // Same rule as the like case: 1 sends "2" (uncollect), while 0 or 2 sends "1".
                if (issc == 1) {//收藏 已经收藏
                    Collection("2");//取消收藏
                } else {//没有收藏
                    Collection("1");//收藏
                }
                break;

            case R.id.tv_fb://发布评论
                String content = edt_pl.getText().toString();
                // Only an empty string is rejected; text of spaces alone is posted.
                if (content.isEmpty()) {
                    Toast.makeText(this, "评论内容为空，请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "userid----- " + userid + "," + edt_pl.getText().toString());
                    Log.e(TAG, "hasToken----- " + !token.isEmpty());
                    // userId and pid come from the last showToast call; for a plain comment they
                    // are null.
                    OkGo.<String>post(Urls.PINGLUNHUIFU)
                            .headers("auth_token", token)
                            .params("id", idd)
                            .params("content", edt_pl.getText().toString())
                            .params("userId", userid)
                            .params("pid", pid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {

                                    try {
                                        Log.e(TAG, "回复---" + response.body());
                                        CommonBean2 commonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                        String status = commonBean2.getStatus();
                                        Toast.makeText(ListItemDetailActivity2.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();

                                        // Only status "1" clears the reply target and the text; on
                                        // any other status the draft stays for another try, and
                                        // the server message is toasted in both cases.
                                        if ("1".equals(status)) {
                                            // 回复已发出，下一条是普通评论
                                            userid = null;
                                            pid = null;
                                            edt_pl.setText("");
                                            edt_pl.setHint("评论将由管理员审核后显示");
                                            // Dropping focus fires the listener set in onCreate,
                                            // which brings back the icons and hides the publish
                                            // button.
                                            edt_pl.clearFocus();
                                        }
                                    } catch (Exception e) {
                                        // A reply that cannot be parsed is only logged; the draft
                                        // and the reply target are left as they were.
                                        Log.e(TAG, "e-----" + e.getMessage());
                                    }
                                }
                            });
                }
                break;
        }

    }

    /**
     * 收藏接口
     *
     * @param iss
     */
    private void Collection(String iss) {

        // The token is re-read on each tap, so logging in or out takes effect without reopening
        // the screen.
        SharedPreferences sharedPreferences = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        Log.e(TAG, "hasToken----- " + !token.isEmpty() + "," + iss);
        if (!TextUtils.isEmpty(token)) {//收藏  取消收藏
            OkGo.<String>post(Urls.COLLECTION)
                    .headers("auth_token", token)
                    .params("id", idd)
                    .params("isCollection", iss)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e(TAG, "收藏----- " + response.body());
                                CommonBean2 commonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                String status = commonBean2.getStatus();


                                // On success issc is flipped locally instead of taken from the
                                // reply, e.g. 1 becomes 2 with the outline icon; a failure toasts
                                // the message and keeps the state.
                                if ("1".equals(status)) {
                                    Toast.makeText(ListItemDetailActivity2.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();

                                    if (issc == 1) {
                                        issc = 2;
                                        img_sc.setBackgroundResource(R.mipmap.sc_nor);
                                    } else {
                                        issc = 1;
                                        img_sc.setBackgroundResource(R.mipmap.sc_sel);
                                    }
                                } else {
                                    Toast.makeText(ListItemDetailActivity2.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A parse failure leaves issc and the icon unchanged.
                                Log.e(TAG, "e-----" + e.getMessage());
                            }
                        }
                    });
        } else {
            // Without a token nothing is sent and the collect state stays as it is.
            Toast.makeText(this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 点赞接口
     *
     * @param is
     */
    private void dianZan(String is) {

        SharedPreferences sharedPreferences = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        Log.e(TAG, "hasToken点赞----- " + !token.isEmpty()+","+idd);
        // The like request uses the same token rule as Collection, with "isLike" carrying the code
        // chosen in onClick.
        if (!TextUtils.isEmpty(token)) {//点赞  取消点赞
            OkGo.<String>post(Urls.DIANZAN)
                    .headers("auth_token", token)
                    .params("id", idd)
                    .params("isLike", is)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e(TAG, "点赞----- " + response.body());
                                CommonBean2 commonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                String status = commonBean2.getStatus();

                                String msg = commonBean2.getMsg();

                                if ("1".equals(status)) {
                                    // The new state comes from the exact message text: one fixed
                                    // string sets 1 and the other sets 2; a success with any other
                                    // message changes nothing and shows no toast.
                                    if ("点赞成功".equals(msg)) {
                                        isdz = 1;
                                        img_dz.setBackgroundResource(R.mipmap.dz_sel);
                                    } else if ("取消成功".equals(msg)) {
                                        isdz = 2;
                                        img_dz.setBackgroundResource(R.mipmap.dz_nor);
                                    }
                                } else {
                                    // Only failures are toasted here; successes show no message.
                                    Toast.makeText(ListItemDetailActivity2.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "e-----" + e.getMessage());
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 与html交互的内部类
     */
    public class AndroidtoJs {
        /**
         * The follow code sent to the server: "2" when unfollowing and "1" when following. It is
         * shared by gz's Runnable and its request.
         */
        String fos=null;
        @JavascriptInterface
        public void showToast(String name) {//评论时传入的json
            try {
                JSONObject jsonObject = new JSONObject(name);
                // getString throws on a missing key, so fields assigned before that key keep their
                // new values while later ones and the hint keep the old ones; e.g. with no "pid",
                // userid and username change but pid and the hint do not.
                userid = jsonObject.getString("userID");
                username = jsonObject.getString("username");
                pid = jsonObject.getString("pid");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edt_pl.setHint("回复 " + username);
                    }
                });
                Log.e("getname", "id------" + userid + "," + username);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("getname", "name------" + name);
        }

        /**
         * 关注
         * @param msg
         */
        @JavascriptInterface
        public void  gz(String msg){

            // fos is computed before the Runnable is posted, so the request below does not depend
            // on when the UI thread runs it; from the same starting state, the Runnable writes the
            // same value again.
            fos = isFocuson ? "2" : "1";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String f;
                    // The page and isFocuson are switched here, before the server answers; the
                    // reply below only produces toasts.
                    if (isFocuson) {
                        Log.e(TAG,"取消关注");
                        f="javascript:GZstatus('1')";
                        isFocuson = false;
                        fos="2";
                    } else {
                        Log.e(TAG,"关注");
                        f="javascript:GZstatus('2')";
                        isFocuson = true;
                        fos="1";
                    }
                    wv_detail.loadUrl(f);
                }
            });

            // This token comes from BaseActivity's getToken rather than from the prefs read used
            // by the other requests.
            String token = getToken();
            if (!token.isEmpty()){
                OkGo.<String>post(Urls.SETFOCUSON)
                        .headers("auth_token",token)
                        .params("id",idd)
                        .params("isFocuson",fos)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {

                                try {
                                    Log.e(TAG, "关注----- " + response.body());
                                    CommonBean2 commonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status = commonBean2.getStatus();

                                    if ("1".equals(status)) {
                                        // Success toasts depend on the exact message text; a
                                        // successful reply with any other message shows nothing.
                                        if ("关注成功".equals(commonBean2.getMsg())) {
                                            Toast.makeText(ListItemDetailActivity2.this, "关注了该新闻", Toast.LENGTH_SHORT).show();
                                        } else if ("取消关注".equals(commonBean2.getMsg())) {
                                            Toast.makeText(ListItemDetailActivity2.this, "取消关注了该新闻", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(ListItemDetailActivity2.this, commonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "e----" + e.getMessage());
                                }
                            }
                        });
            }else {
                Toast.makeText(ListItemDetailActivity2.this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
            }


        }
    }


}
