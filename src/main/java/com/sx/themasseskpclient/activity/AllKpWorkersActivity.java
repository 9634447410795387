/*
 * Shows a paged list of science workers from the ALLWORKER endpoint, with pull-to-refresh and
 * loading of more rows when the list is scrolled to its end. num holds the page to request, data
 * accumulates rows across pages, and mlist holds only the most recent page. A page-1 response
 * rebuilds the adapter, and a later page appends to data and notifies the adapter. Tapping a
 * worker opens a private RongIM conversation and then fetches that user's name and photo to
 * register them with RongIM.
 */
package com.sx.themasseskpclient.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.AllKpAdapter;
import com.sx.themasseskpclient.bean.AllkpBean;
import com.sx.themasseskpclient.bean.RcselectoneBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

/**
 * 所有科普工作者的页面
 */
public class AllKpWorkersActivity extends BaseActivity implements AllKpAdapter.OnItemClickListener {

    private static final String TAG = "AllKpWorkersActivity";
    private FrameLayout fl_back;
    private SwipeRefreshLayout swipeRefreshLayout;
    /** 科普工作者列表 */
    private RecyclerView recyclerview;
    private AllKpAdapter adapter;
    /**
     * Backing list handed to the adapter. Later pages append to it, and a page-1 response clears
     * it first.
     */
    private List<AllkpBean.ListBean> data = new ArrayList<>();
    private LinearLayout ll_empty;
    /**
     * The page number starts at 1, is raised only in onLoadMore, and is reset to 1 by a refresh.
     */
    private int num = 1;
    /**
     * Null until the first successful response. onLoadMore judges whether more pages exist from
     * its size.
     */
    private List<AllkpBean.ListBean> mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allkp);
        StateAppBar.setStatusBarColor(AllKpWorkersActivity.this, ContextCompat.getColor(AllKpWorkersActivity.this, R.color.maincolor2));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        initData();
    }

    private void initData() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        if (!data.isEmpty()) {
            data.clear();
        }
        num = 1;
        sysData(num);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!data.isEmpty()) {
                    data.clear();
                    // The adapter is notified only when rows were removed, so the old list
                    // disappears before the page-1 response comes back.
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // The spinner is stopped after a fixed 1000 ms, whether or not the page-1 response
                // has arrived by then.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                // 下拉刷新动画
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, 1000);
            }
        });
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                adapter.setLoadState(adapter.LOADING);
                // More is requested only when the last page had more than 9 rows. For example, a
                // page of 10 rows leads to a request for num+1, while 9 or fewer shows the end
                // state. The complete state is set right after the request is sent, not when its
                // response arrives.
                if (mlist.size()>9) {
                    Log.e(TAG,"加载更多");
                    sysData(++num);
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }else {
                    adapter.setLoadState(adapter.LOADING_END);
                }

            }
        });
    }

    /**
     * The parameter hides the field, so the callback's page-1 checks use the page this request
     * asked for, even if the field has changed since.
     */
    private void sysData(int num) {
        try {
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                OkGo.<String>post(Urls.ALLWORKER)
                        .headers("auth_token", token)
                        .params("pageNum",num)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "查询所有科普工作者信息----- " + response.body());
                                AllkpBean bean = getGson().fromJson(response.body(), AllkpBean.class);
                                // A missing list is treated as an empty page.
                                mlist=bean.getList() != null ? bean.getList() : new ArrayList<AllkpBean.ListBean>();
                                if (mlist.size()>0) {
                                    ll_empty.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    if (num == 1) {
                                        data.clear();
                                    }
                                    data.addAll(mlist);
                                    if (num==1) {
                                        // Each page-1 response creates a fresh adapter and layout
                                        // manager, which is how a refresh rebuilds the list.
                                        adapter = new AllKpAdapter(AllKpWorkersActivity.this,AllKpWorkersActivity.this);
                                        recyclerview.setLayoutManager(new LinearLayoutManager(AllKpWorkersActivity.this));
                                        recyclerview.setHasFixedSize(true);
                                        recyclerview.setAdapter(adapter);
                                        adapter.setRcvClickDataList(data);
                                    }else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }else if (num==1) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }catch (Exception e) {
            // Only exceptions thrown while building the request are caught here; the callback runs
            // later, outside this try.
            Log.e(TAG,"Exception:"+e.getMessage());
        }
    }

    @Override
    public void onItemClick(String userId,String name,String username,String photo) {
        // The conversation title is formed as name(username), for example "Li(li01)".
        RongIM.getInstance().startConversation(AllKpWorkersActivity.this, Conversation.ConversationType.PRIVATE, userId, name + "(" + username + ")");
        OkGo.<String>post(Urls.SELECTBYUSERID)
                .headers("auth_token", getToken())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG,"SELECTBYUSERID===="+response.body());
                        RcselectoneBean bean = getGson().fromJson(response.body(), RcselectoneBean.class);
                        String name = bean.getName();
                        // The avatar URI is the server's INDEX base with the returned photo path
                        // appended.
                        Uri uri = Uri.parse(Urls.INDEX + bean.getPhoto());

                        // 设置用户信息提供者
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String s) {
                                return findUserById(s);
                            }

                            private UserInfo findUserById(String s) {
                                // The provider answers only for the clicked userId and returns
                                // null for every other id.
                                UserInfo userInfo = userId.equals(s) ? new UserInfo(s, name, uri) : null;
                                return userInfo;
                            }
                        }, true);
                    }
                });
    }
}
