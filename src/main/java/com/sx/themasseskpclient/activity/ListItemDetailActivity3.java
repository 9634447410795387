/*
 * Shows the web page named by the "url" extra in a WebView with a progress bar, and records a
 * browsing-history entry for item idd on the server. onCreate sets up the WebView, starts the
 * load, then calls setHistory, whose reply is only logged. The toolbar back control and the
 * hardware back key both step back through the WebView's history before leaving the screen.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.net.Urls;

public class ListItemDetailActivity3 extends BaseActivity {

    private FrameLayout fl_back;
    private WebView wv_detail;
    private ProgressBar progressBar;
    private static final String TAG = "ListItemDetailActivity";
    private TextView tv_title_xx;//webview中详情title

    private String idd = null;
    private String url = null;

    private int issc = 0;
    private boolean isFocuson;//是否关注
    private String title;
    int isF;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemdetail2);

        wv_detail = findViewById(R.id.wv_detail);
        progressBar = findViewById(R.id.progressBar);

        fl_back = findViewById(R.id.fl_back);
                // When there is no web history left, the toolbar back finishes the activity
                // directly, while the hardware key hands off to the superclass.
                fl_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (wv_detail.canGoBack()){
                            wv_detail.goBack();
                        }else {
                            finish();
                        }
                    }
                });
        tv_title_xx = findViewById(R.id.tv_title_xx);
        // The title extra is read below but not shown; this view is left empty.
        tv_title_xx.setText("");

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
        // The constant carries its own leading slash, giving <filesDir>/webcache as the WebView
        // database path.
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

        // This client only drives the progress bar; nothing else is triggered when a load
        // completes.
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //监控加载进度
                if (newProgress == 100) {//加载完毕
                    progressBar.setVisibility(View.GONE);
                } else {
                    //加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        // Called once per onCreate right after the load starts, without waiting for it to finish,
        // so a recreated activity records the visit again.
        setHistory();
    }

    /**
     * 添加浏览记录
     */
    private  void setHistory(){
        String token = getToken();
        // The id goes into the path rather than a param, e.g. idd "42" posts to INDEX +
        // "appsite/web/details/42", with whatever getToken returns as the header.
        OkGo.<String>post(Urls.INDEX + "appsite/web/details/"+idd)
        .headers("auth_token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    // The reply is only logged; a failed post leaves nothing recorded and is not
                    // retried.
                    Log.e(TAG,"添加浏览记录---"+response.body());
                    }
                });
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
     * Static, so it is already set when onCreate builds the cache path.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";


}
