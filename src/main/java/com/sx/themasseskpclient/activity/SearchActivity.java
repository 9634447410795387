/*
 * Provides a news search screen. It starts by showing saved search history as tappable labels in a
 * FlowLayout. A query comes either from the keyboard's search action, which trims it, stores it
 * under the "historysjtc" history key and runs it, or from tapping a history label. Both paths
 * call searchContent, which requests page 1 of Urls.NEWSLIST filtered by title and shows either a
 * result list that opens ListItemDetailActivity or an empty view. History is read only in
 * onCreate, and the clear dialog overwrites the same key with an empty string.
 */
package com.sx.themasseskpclient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.NewsListAdapter;
import com.sx.themasseskpclient.bean.NewsListBean;
import com.sx.themasseskpclient.utils.SpUtils;
import com.sx.themasseskpclient.utils.UIUtils;
import com.sx.themasseskpclient.view.FlowLayout;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_search;
    private ListView lv_search;
    private LinearLayout ll_empty;
    private TextView tv_qx;
    private LinearLayout ll_history;
    private FlowLayout flowlayout;
    private RelativeLayout rl_history_title;
    /**
     * Filled from UIUtils.readHistory in initHistoryData; it is not updated when a new search is
     * saved or when history is cleared.
     */
    private List<String> HistoryLists;
    private LayoutInflater mInflater;
    private ImageView im_clear_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor));
        edt_search = (EditText) findViewById(R.id.edt_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_qx = (TextView) findViewById(R.id.tv_qx);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        rl_history_title = (RelativeLayout) findViewById(R.id.rl_history_title);
        im_clear_history = (ImageView) findViewById(R.id.im_clear_history);
        im_clear_history.setOnClickListener(this);
        tv_qx.setOnClickListener(this);
        // The screen opens with the history area showing and the result list hidden until a search
        // succeeds.
        lv_search.setVisibility(View.GONE);
        ll_history.setVisibility(View.VISIBLE);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false so the
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = edt_search.getText().toString().trim();
                    // An empty or all-space query shows a toast and returns true, so the action is
                    // consumed without a request.
                    if (TextUtils.isEmpty(search)) {
                        Toast.makeText(SearchActivity.this, "请输入您想要搜索的内容", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    //搜索，发送网络请求数据
                    edt_search.setSelection(search.length());
                    //保存搜索历史
                    UIUtils.insertHistory(SearchActivity.this, "historysjtc", search);
                    // Swaps to the list area before the request returns; searchContent later shows
                    // either the list or ll_empty.
                    ll_history.setVisibility(View.GONE);
                    lv_search.setVisibility(View.VISIBLE);
                    searchContent(search);
                    //隐藏键盘
                    hideKeyboard(SearchActivity.this, v);
                    // Returning true stops the editor from handling the search action further.
                    return true;
                }
                return false;
            }
        });
        mInflater = LayoutInflater.from(this);
        initHistoryData();
    }

    /**
     * Rebuilds the history labels from stored data. It clears the FlowLayout first so that
     * repeated calls do not duplicate labels.
     */
    private void initHistoryData() {
        HistoryLists = UIUtils.readHistory(this, "historysjtc");
        if (flowlayout != null) {
            flowlayout.removeAllViews();
        }
        // A null or empty history hides the history title and adds no labels.
        if (HistoryLists != null && HistoryLists.size() > 0) {
            for (int i = 0; i < HistoryLists.size(); i++) {
                // Inflated without attaching so the FlowLayout's layout params are used, and then
                // added explicitly below.
                final TextView tv = (TextView) mInflater.inflate(R.layout.search_lable_tv, flowlayout, false);
                tv.setText(HistoryLists.get(i));
                // Each label's click listener captures its own text.
                final String text = tv.getText().toString();
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a label fills the search box and runs the search, but does not
                        // save the entry to history again.
                        if (!TextUtils.isEmpty(text)) {
                            edt_search.setText(text);
                            rl_history_title.setVisibility(View.VISIBLE);
                            ll_history.setVisibility(View.GONE);
                            searchContent(text);
                            lv_search.setVisibility(View.VISIBLE);
                        }
                    }
                });
                flowlayout.addView(tv);
            }
        } else {
            rl_history_title.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {
        // Hides the soft keyboard using the given view's window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Always requests only the first page (pageNum 1) with the query as the title filter; the
     * result replaces whatever the list showed before.
     */
    private void searchContent(String search) {
        //新闻热点列表搜索
        OkGo.<String>post(Urls.NEWSLIST)
                .params("pageNum", 1)
                .params("title", search)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("MultiTitleAdapter", "新闻热点列表搜索----- " + response.body());
                        final NewsListBean bean = getGson().fromJson(response.body(), NewsListBean.class);
                        // A status other than "1" changes nothing on screen, so the previous list
                        // or history view stays visible.
                        String status = bean.getStatus();
                        Log.e("MultiTitleAdapter", "status----- " + status);
                        if ("1".equals(status)) {
                            // A non-empty data list shows the results and hides both the empty
                            // view and the history.
                            if (bean.getData().getData().size() > 0) {
                                ll_empty.setVisibility(View.GONE);
                                lv_search.setVisibility(View.VISIBLE);
                                ll_history.setVisibility(View.GONE);
                                // A new adapter is created for each response, replacing the
                                // previous results.
                                NewsListAdapter adapter = new NewsListAdapter(SearchActivity.this, bean.getData().getData());
                                lv_search.setAdapter(adapter);
                                // The listener captures this response's bean, so position i
                                // indexes the same list the adapter displays.
                                lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(SearchActivity.this, ListItemDetailActivity.class);
                                        // Passes the item's origin URL, its id as a string and its
                                        // title to the detail screen.
                                        intent.putExtra("url", bean.getData().getData().get(i).getOriginurl());
                                        intent.putExtra("idd", String.valueOf(bean.getData().getData().get(i).getId()));
                                        intent.putExtra("title", bean.getData().getData().get(i).getTitle());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // No matches shows the empty view and hides the list; the history
                                // area stays hidden.
                                ll_empty.setVisibility(View.VISIBLE);
                                lv_search.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qx:
                finish();
                break;
            case R.id.im_clear_history:
                clearHistory();
                break;
        }
    }

    //弹框询问是否清除历史记录
    private void clearHistory() {
        new AlertDialog.Builder(this)
                .setTitle("清除历史")
                .setMessage("确认清除历史数据？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Overwrites the "historysjtc" key with an empty string and removes the
                        // labels, so the history stays empty on the next launch.
                        SpUtils.saveString(SearchActivity.this, "historysjtc", "");
                        rl_history_title.setVisibility(View.GONE);
                        if (flowlayout != null) {
                            flowlayout.removeAllViews();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancelling does nothing beyond the dialog's default dismissal.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }
}
