/*
 * Shows one article in a WebView and layers like, favorite, follow, comment and share actions over
 * it. The page path, the article id and the title arrive as Intent extras. When the page finishes
 * loading, initData fetches the article's like, favorite and follow state and the like count. The
 * click handlers and the JavaScript bridge then send requests with that id and update the shared
 * flags from each response. The page talks back through the AndroidtoJs object, which can start a
 * reply to a user or toggle follow. This activity tells the page the follow state by running
 * GZstatus in the WebView.
 */
package com.sx.themasseskpclient.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.HqztBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.sx.themasseskpclient.net.Urls;

/**
 * Handles every action-bar click itself through onClick. Its fields are written from OkGo
 * callbacks, the JavaScript bridge and UI listeners alike.
 */
public class ListItemDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Article id. It is sent as the "id" parameter of every request and appended to the
     * browsing-history path.
     */
    private String idd = null;
    /**
     * Path relative to Urls.INDEX. It is used both to load the page and as the shared link.
     */
    private String url = null;
    private WebView wv_detail;
    private FrameLayout fl_back;
    private ImageView img_dz, img_fx, img_sc;
    private EditText edt_pl;
    private TextView tv_fb, tv_title_xx, tv_pview;
    /**
     * Like and favorite state: 0 until initData has answered, 1 when set, 2 when not set. A click
     * while the value is still 0 is treated as not set, so it sends "1".
     */
    private int isdz = 0, issc = 0;
    /**
     * Like count shown in tv_pview. It comes from getPraise and is then adjusted locally after
     * each like or unlike.
     */
    private int pv;
    /**
     * Name of the extra HTTP header that carries the token on the first page load.
     */
    private String webViewHeaderKey = "cen_xczhapp_token";
    private String title;
    private ProgressBar progressBar;
    /**
     * Follow state kept in step with the page. initData sets it from isF, and gz flips it each
     * time the page's follow button is pressed.
     */
    private boolean isFocuson;
    int isF;
    /**
     * Reply target that the page sets through showToast. It is posted with the next comment and
     * cleared to null after a successful post.
     */
    private String userid, pid, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemdetail);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        img_dz = (ImageView) findViewById(R.id.img_dz);
        edt_pl = (EditText) findViewById(R.id.edt_pl);
        tv_fb = (TextView) findViewById(R.id.tv_fb);
        img_sc = (ImageView) findViewById(R.id.img_sc);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        img_fx = (ImageView) findViewById(R.id.img_fx);
        tv_title_xx = (TextView) findViewById(R.id.tv_title_xx);
        tv_pview = (TextView) findViewById(R.id.tv_pview);
        tv_title_xx.setOnClickListener(this);
        img_fx.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        img_sc.setOnClickListener(this);
        tv_fb.setOnClickListener(this);
        img_dz.setOnClickListener(this);
        // While the comment box has focus, the like, favorite, share and count views are hidden
        // and the publish button is shown. Losing focus reverses this.
        edt_pl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    img_dz.setVisibility(View.GONE);
                    tv_pview.setVisibility(View.GONE);
                    img_sc.setVisibility(View.INVISIBLE);
                    img_fx.setVisibility(View.GONE);
                    tv_fb.setVisibility(View.VISIBLE);
                } else {
                    img_dz.setVisibility(View.VISIBLE);
                    img_sc.setVisibility(View.VISIBLE);
                    img_fx.setVisibility(View.VISIBLE);
                    tv_pview.setVisibility(View.VISIBLE);
                    tv_fb.setVisibility(View.GONE);
                }
            }
        });
        // 接收新闻地址
        Intent intent = getIntent();
        // All three extras may be absent; if so, the page path becomes Urls.INDEX followed by
        // "null".
        url = intent.getStringExtra("url");
        idd = intent.getStringExtra("idd");
        title = intent.getStringExtra("title");
        // 加载网页
        WebSettings webSettings = wv_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 解决内容过大自适应
        webSettings.setUseWideViewPort(true);
        // 支持网页上的缩放按钮
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);


        webSettings.setJavaScriptEnabled(true);
        //缓存策略：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //应用是否能访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //是否加载图片
        webSettings.setLoadsImagesAutomatically(true);

        //默认编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //是否支持本地存储
        webSettings.setDomStorageEnabled(true);
        //是否支持数据库
        webSettings.setDatabaseEnabled(true);
        // Directory under the app's files dir that is passed to setDatabasePath below.
        String cachePath = this.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.e("cachePath", cachePath);
        //缓存的地址
        webSettings.setDatabasePath(cachePath);
        //是否开启缓存
        webSettings.setAppCacheEnabled(true);

        Log.i("databasepath", webSettings.getDatabasePath());

        // With a token, the first load sends it in the webViewHeaderKey header; without one, the
        // page is loaded with no extra header. Later in-page navigations go through loadUrl(url)
        // without this header map.
        String webViewHeaderValue = getToken();
        if (TextUtils.isEmpty(webViewHeaderValue)) {
            wv_detail.loadUrl(Urls.INDEX + url);
        } else {
            Log.e(TAG, "webViewHeaderValue set");
            Map<String, String> map = new HashMap<>();
            map.put(webViewHeaderKey, webViewHeaderValue);
            wv_detail.loadUrl(Urls.INDEX + url, map);
        }
        Log.e(TAG, "url-----" + Urls.INDEX + url);
        // Links under Urls.INDEX stay in this WebView; any other link is handed to the system as
        // ACTION_VIEW. Both branches return true, so the WebView never follows a link by itself.
        wv_detail.setWebViewClient(new android.webkit.WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(Urls.INDEX)) {
                    view.loadUrl(url);
                    return true;
                }
                // If no app can open the link, the error is logged and the click does nothing.
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "e-----" + e.getMessage());
                }
                return true;
            }
        });
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // initData runs each time progress reaches 100, including after every in-page
                // navigation. The page's GZstatus function is called only after a page has loaded.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    initData();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Pages reach AndroidtoJs as window.android, so a page can call android.showToast(json)
        // and android.gz(msg).
        wv_detail.addJavascriptInterface(new AndroidtoJs(), "android");

        //添加浏览记录
        setHistory();
    }

    // 添加到浏览记录
    private void setHistory() {
        // Records the view by posting to appsite/web/details/{idd} with the token header. Only the
        // response body is logged, and nothing in the UI depends on it.
        PostRequest postRequest = OkGo.post(Urls.INDEX + "appsite/web/details/" + idd);
        postRequest.headers("auth_token", getToken());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e(TAG, "添加浏览记录---" + response.body());
            }
        });
    }

    /**
     * Loads the saved token and posts the article id to Urls.HQDETAILZT, then parses the reply as
     * HqztBean. The reply drives the like and favorite icons, the count and the page's follow
     * button.
     */
    private void initData() {

        SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        HttpHeaders headers = new HttpHeaders();
        // With no saved token, the request is sent without auth_token, and the server's answer
        // then decides what state comes back.
        if (!token.isEmpty()) {
            headers.put("auth_token", token);
        }
        PostRequest postRequest = OkGo.post(Urls.HQDETAILZT);

        postRequest.params("id", idd);
        postRequest.headers(headers);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                Log.e(TAG, "获取新闻收藏、关注-----" + response.body());
                // If the body does not parse, mHqztBean is null or an exception escapes here,
                // because this callback has no try block, unlike the others.
                HqztBean mHqztBean = getGson().fromJson(response.body(), HqztBean.class);
                int isLike = mHqztBean.getIsLike();
                int isCollection = mHqztBean.getIsCollection();
                pv = mHqztBean.getPraise();
                tv_pview.setText(pv + "");

                //是否关注
                isF = mHqztBean.getIsFocuson();

                // Each server flag maps to the 1 or 2 encoding of isdz and issc: only the value 1
                // counts as set, and any other value counts as not set.
                if (isLike == 1) {
                    isdz = 1;
                    img_dz.setBackgroundResource(R.mipmap.dz_sel);
                    tv_pview.setTextColor(getResources().getColor(R.color.orage1));
                } else {
                    isdz = 2;
                    img_dz.setBackgroundResource(R.mipmap.dz_nor);
                    tv_pview.setTextColor(getResources().getColor(R.color.textcolor2));
                }
                if (isCollection == 1) {//收藏
                    issc = 1;
                    img_sc.setBackgroundResource(R.mipmap.sc_sel);
                } else {
                    issc = 2;
                    img_sc.setBackgroundResource(R.mipmap.sc_nor);
                }

                // isF of 1 means the article is followed, so the page is told GZstatus('2'), which
                // is also the value gz sends when following. Any other value sends GZstatus('1').
                if (isF == 1) {//是否关注状态取消关注
                    Log.e(TAG, "javascript:GZstatus('2')");
                    //通知js修改元素中的属性，根据返回值来决定，按钮内容
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs the page's own GZstatus function. This needs the page loaded
                            // and JavaScript enabled, which is why initData is only started at 100
                            // percent progress.
                            wv_detail.loadUrl("javascript:GZstatus('2')");
                        }
                    });
                    ListItemDetailActivity.this.isFocuson = true;
                } else {//是否关注状态关注
                    Log.e(TAG, "javascript:GZstatus('1')");
                    //通知js修改元素中的属性，根据返回值来决定，按钮内容
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wv_detail.loadUrl("javascript:GZstatus('1')");
                        }
                    });
                    ListItemDetailActivity.this.isFocuson = false;
                }
            }
        });

    }

    /**
     * Back first walks the WebView history; the activity closes only when there is no earlier
     * page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //覆盖手机返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_detail.canGoBack()) {
            wv_detail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Favorite, like and publish each check for a saved token first and open LoginActivity when
     * there is none. Only the back and share buttons work without a login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back://返回
                finish();
                break;
            case R.id.img_fx://分享
                showShareDialog();
                break;
            case R.id.img_sc://收藏
                // 是否登录了
                SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token = sp.getString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    // The request asks for the opposite of the current state: "2" removes the
                    // favorite when issc is 1, and "1" adds it otherwise.
                    if (issc == 1) {
                        Collection("2");
                    } else {
                        Collection("1");
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_dz://点赞
                // 是否登录了
                SharedPreferences sp1 = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token3 = sp1.getString("token", "");
                if (!TextUtils.isEmpty(token3)) {
                    // With isdz at 1, the click sends "2" to unlike. With 0 or 2, it sends "1" to
                    // like.
                    if (isdz == 1) {
                        dianZan("2");   //取消点赞
                    } else {
                        dianZan("1");
                    }
                } else {//跳转到登录界面
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fb://发表回复
                // 是否登录了
                SharedPreferences sp2 = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token2 = sp2.getString("token", "");
                if (!TextUtils.isEmpty(token2)) { // 已经登陆了
                    String content = edt_pl.getText().toString();
                    Log.e(TAG, "content---" + content);
                    // An empty comment is rejected here, but a comment made only of spaces is
                    // still sent.
                    if (content.isEmpty()) {
                        Toast.makeText(this, "评论内容为空，请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e(TAG, "userid----- " + userid + "," + edt_pl.getText().toString() + ",idd-" + idd);
                    PostRequest postRequest = OkGo.post(Urls.PINGLUNHUIFU);
                    postRequest.headers("auth_token", token2);
                    // userId and pid are null for a plain comment and hold the values from
                    // showToast for a reply, so one endpoint serves both cases.
                    postRequest.params("id", idd).params("content", edt_pl.getText().toString())
                            .params("userId", userid).params("pid", pid);
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e(TAG, "回复---" + response.body());
                                CommonBean2 mCommonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                String status = mCommonBean2.getStatus();
                                if ("1".equals(status)) {
                                    // 回复已发出，下一条是普通评论
                                    userid = null;
                                    pid = null;
                                    edt_pl.setText("");
                                    edt_pl.setHint("评论将由管理员审核后显示");
                                    edt_pl.clearFocus();
                                    Toast.makeText(ListItemDetailActivity.this, "评论成功，请等候审核", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ListItemDetailActivity.this, mCommonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "e-----" + e.getMessage());
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shares the same page as a link under Urls.INDEX. The article title is the text and the app
     * logo is the image; the share title is a fixed string.
     */
    private void showShareDialog() {
        OnekeyShare oks = new OnekeyShare();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("大众科普");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(Urls.INDEX + url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(title);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        oks.setImageData(bmp);
        oks.setUrl(Urls.INDEX + url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Posts the favorite change for idd. The local state is flipped only when the server reports
     * status "1"; otherwise only its message is shown. Without a token, nothing is sent.
     */
    private void Collection(String iss) {
        // 是否登录了
        SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e(TAG, "iss----- " + iss);
        if (!TextUtils.isEmpty(token)) {
            PostRequest postRequest = OkGo.post(Urls.COLLECTION);
            postRequest.headers("auth_token", token);
            postRequest.params("id", idd).params("isCollection", iss);
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Log.e(TAG, "收藏----- " + response.body());
                        CommonBean2 mCommonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                        String status = mCommonBean2.getStatus();
                        if ("1".equals(status)) {
                            Toast.makeText(ListItemDetailActivity.this, mCommonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                            // Flips from issc at the time the response arrives rather than from
                            // the value that was sent. For example, with issc at 1 and "2" sent, a
                            // success sets issc to 2 and shows the unselected icon.
                            if (issc == 1) {    //已收藏  点击后取消收藏
                                issc = 2;
                                img_sc.setBackgroundResource(R.mipmap.sc_nor);
                            } else {         //未收藏  点击后收藏
                                issc = 1;
                                img_sc.setBackgroundResource(R.mipmap.sc_sel);
                            }
                        } else {
                            Toast.makeText(ListItemDetailActivity.this, mCommonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "e-----" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Posts the like change for idd. Unlike Collection, the new state is chosen from the success
     * message text, not by flipping.
     */
    private void dianZan(String is) {
        // 是否登录了
        SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e(TAG, "点赞id----- " + idd);
        if (!TextUtils.isEmpty(token)) {
            PostRequest postRequest = OkGo.post(Urls.DIANZAN);
            postRequest.headers("auth_token", token);
            postRequest.params("id", idd).params("isLike", is);
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Log.e(TAG, "点赞----- " + response.body());
                        CommonBean2 mCommonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                        String status = mCommonBean2.getStatus();
                        String msg = mCommonBean2.getMsg();
                        if ("1".equals(status)) {
                            // The local count follows the message. For example, with pv at 5, a
                            // like success shows 6 and a later unlike success shows 5 again. If
                            // status is "1" but neither message matches, nothing changes.
                            if ("点赞成功".equals(msg)) {
                                isdz = 1;
                                img_dz.setBackgroundResource(R.mipmap.dz_sel);
                                pv = pv + 1;
                                tv_pview.setText(pv + "");
                                tv_pview.setTextColor(getResources().getColor(R.color.orage1));
                            } else if ("取消成功".equals(msg)) {
                                isdz = 2;
                                img_dz.setBackgroundResource(R.mipmap.dz_nor);
                                // The count never goes below 0. At 0, the icon is reset, but the
                                // count text and its color stay as they were.
                                if (pv > 0) {
                                    pv = pv - 1;
                                    tv_pview.setText(pv + "");
                                    tv_pview.setTextColor(getResources().getColor(R.color.textcolor2));
                                }
                            }
                        } else {
                            Toast.makeText(ListItemDetailActivity.this, mCommonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "e-----" + e.getMessage());
                    }
                }
            });
        }
    }

    private static final String TAG = "ListItemDetailActivity";
    private final static int REQUEST_CODE_ACTIVITY = 0x01;
    private static final String APP_CACHE_DIRNAME = "/webcache";

    /**
     * Methods marked with JavascriptInterface are called by the page on a WebView background
     * thread. Each one therefore goes through runOnUiThread before it touches views.
     */
    public class AndroidtoJs {

        /**
         * Value sent as isFocuson to Urls.SETFOCUSON: "2" when the article was followed before the
         * click, "1" otherwise.
         */
        String fos = null;

        //js调用此方法传入参数
        @JavascriptInterface
        public void showToast(String name) {
            // Expects a JSON object with string fields userID, username and pid. If any field is
            // missing, a JSONException skips the rest of the block, and fields already assigned
            // keep their new values.
            try {
                JSONObject jsonObject = new JSONObject(name);
                ListItemDetailActivity.this.userid = jsonObject.getString("userID");
                ListItemDetailActivity.this.username = jsonObject.getString("username");
                ListItemDetailActivity.this.pid = jsonObject.getString("pid");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edt_pl.setHint("回复 " + ListItemDetailActivity.this.username);
                    }
                });
                Log.e("getname", "id------" + ListItemDetailActivity.this.userid + "," + ListItemDetailActivity.this.username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("getname", "name------" + name);
        }

        /**
         * Called by the page's follow button. It flips isFocuson and the button text on the UI
         * thread, then posts the new state for idd. The msg argument is not used.
         */
        @JavascriptInterface
        public void gz(String msg) {

            // Computed here, before the Runnable flips isFocuson, so the request below sends the
            // value for the state before the click. For example, a followed article sends "2" to
            // unfollow.
            fos = isFocuson ? "2" : "1";
            runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    String f = null;
                    // The page is switched at once, before the server answers. A failed request
                    // therefore still leaves the page and isFocuson showing the new state.
                    if (isFocuson) {
                        Log.e(TAG, "取消关注");
                        f = "javascript:GZstatus('1')";
                        isFocuson = false;
                        fos = "2";//取消关注

                    } else {
                        Log.e(TAG, "关注");
                        f = "javascript:GZstatus('2')";
                        isFocuson = true;
                        fos = "1";
                    }
                    //通知网页js修改文字内容，根据返回值来决定，按钮内容
                    wv_detail.loadUrl(f);
                }

            });
            //关注或取消关注的网络访问

            String token = getToken();
            // Without a token, nothing is posted, but the page button and isFocuson were already
            // toggled by the Runnable above.
            if (!token.isEmpty()) {
                PostRequest postRequest = OkGo.post(Urls.SETFOCUSON);
                postRequest.headers("auth_token", token);
                postRequest.params("id", idd).params("isFocuson", fos);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.e(TAG, "关注----- " + response.body());
                            CommonBean2 mCommonBean2 = getGson().fromJson(response.body(), CommonBean2.class);
                            String status = mCommonBean2.getStatus();
                            if ("1".equals(status)) {
                                // Each success toast depends on the exact server message. A status
                                // of "1" with any other message shows nothing.
                                if ("关注成功".equals(mCommonBean2.getMsg())) {
                                    Toast.makeText(ListItemDetailActivity.this, "关注了该新闻", Toast.LENGTH_SHORT).show();
                                } else if ("取消关注".equals(mCommonBean2.getMsg())) {
                                    Toast.makeText(ListItemDetailActivity.this, "取消关注了该新闻", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ListItemDetailActivity.this, mCommonBean2.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "e----" + e.getMessage());
                        }
                    }
                });
            } else {
                Toast.makeText(ListItemDetailActivity.this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
