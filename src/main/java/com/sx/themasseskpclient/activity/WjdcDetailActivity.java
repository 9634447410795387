/*
 * Shows a vote or questionnaire web page in a WebView. The page comes from the "url" extra, and
 * the user's token is sent both as a query parameter and as a header. The title comes from the
 * "title" extra. The back button steps back through the WebView's history before it closes the
 * page. A progress bar follows the loading.
 */
package com.sx.themasseskpclient.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.themasseskpclient.R;

import java.util.HashMap;
import java.util.Map;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

/**
 * 投票、问卷页面：extra url 的网页，带上用户的 auth_token
 */
public class WjdcDetailActivity extends BaseActivity {

    private WebView wv_detail;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemdetail2);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));

        wv_detail = findViewById(R.id.wv_detail);
        progressBar = findViewById(R.id.progressBar);
        FrameLayout fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back one page inside the WebView first; only when there is no history does
                // the activity close.
                if (wv_detail.canGoBack()) {
                    wv_detail.goBack();
                } else {
                    finish();
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        // The vote list sends its isvote under "title" ("1" vote, "0" questionnaire); the older
        // lists send the title itself.
        String title = getIntent().getStringExtra("title");
        TextView tv_title_xx = findViewById(R.id.tv_title_xx);
        // "1" shows 投票 and "0" shows 问卷调查; any other value is shown as it is.
        tv_title_xx.setText("1".equals(title) ? "投票" : "0".equals(title) ? "问卷调查" : title);

        WebSettings webSettings = wv_detail.getSettings();
        // The vote pages' scripts and their DOM storage need these to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView instead of opening an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden when loading reaches 100; otherwise shown with the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        String token = getToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("auth_token", token);
        wv_detail.loadUrl(url + (url.contains("?") ? "&" : "?") + "auth_token=" + token, headers);
    }
}
