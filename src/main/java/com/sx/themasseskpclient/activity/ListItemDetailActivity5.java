/*
 * Shows a web page inside an in-app WebView and records the visit on the server. onCreate reads
 * the "url", "idd" and "title" extras, configures the WebView settings and starts loading the URL.
 * It then attaches a client that keeps link navigation inside the WebView and a chrome client that
 * drives the progress bar, and finally posts the history request. The back key steps back through
 * the WebView's own history before it leaves the screen.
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

public class ListItemDetailActivity5 extends BaseActivity{
    private static final String TAG = "ListItemDetailActivity5";
    private WebView wv_detail;
    private FrameLayout fl_back;
    /**
     * Filled from the intent extras in onCreate; idd becomes the last path segment of the history
     * request in setHistory.
     */
    private String idd=null;
    private String url=null;
    private String title=null;
    private int issc=0;
    private TextView tv_title_xx;
    int isF;

    private ProgressBar progressBar;
    private boolean isFocuson;
    /**
     * Appended to the app's internal files directory to form the WebView database path, for
     * example <filesDir>/webcache.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemdetail2);

        wv_detail = (WebView) findViewById(R.id.wv_detail);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title_xx=(TextView)findViewById(R.id.tv_title_xx);
        tv_title_xx.setText("");
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        idd=intent.getStringExtra("idd");
        title=intent.getStringExtra("title");

        WebSettings webSettings = wv_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms out so it fits the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        //设置了一些WebView的选项
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置可以缩放
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setJavaScriptEnabled(true);


        //优先使用缓存:
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");


        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = ListItemDetailActivity5.this.getFilesDir().getAbsolutePath()
                + APP_CACHE_DIRNAME;
        Log.e("cachePath", cacheDirPath);
        // The database storage directory is the webcache path built just above.
        webSettings.setDatabasePath(cacheDirPath);//设置数据库缓存目录
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        Log.i("databasepath",webSettings.getDatabasePath());
        wv_detail.loadUrl(url);
        Log.e(TAG,"url-----"+url);

        wv_detail.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,final String s) {
                webView.loadUrl(s);//在当前WebView中加载
                return true;//返回true，禁止调取系统浏览器
            }
        });


        wv_detail.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden. Any lower value shows it with that progress, so 40
                // fills 40% of the bar's default maximum of 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The history post runs alongside the page load. Only its success is logged, and a failure
        // is ignored.
        setHistory();

    }



    //添加浏览记录
    private void setHistory(){
        OkGo.<String>post(Urls.INDEX + "appsite/web/details/"+idd)
                .headers("auth_token",getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG,"添加浏览记录---"+response.body());
                    }
                });
    }


    //按返回键时在WebView内后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the WebView has history, the key is consumed and the view steps back. Otherwise the
        // default handling runs and the activity closes.
        if(keyCode == KeyEvent.KEYCODE_BACK && wv_detail.canGoBack()){
            wv_detail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
