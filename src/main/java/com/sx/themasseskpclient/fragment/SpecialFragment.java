/*
 * Shows a paged list of special topics and, on tap, opens either a native detail screen or a web
 * page. sysData posts the shared page counter num with empty title and city parameters. Page 1
 * rebuilds the adapter over data, later pages append through onDateChange, and an empty first page
 * shows the empty view. Pull-to-refresh, the retry text and the offline refresh layout reset num
 * to 1, the endless-scroll listener advances it, and two SwipeRefreshLayouts swap visibility by
 * network state so either the list or the offline view is shown.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity3;
import com.sx.themasseskpclient.activity.SpecialDetailActivity;
import com.sx.themasseskpclient.adapter.SpecialListAdapter;
import com.sx.themasseskpclient.bean.SpecialListBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;
import com.sx.themasseskpclient.utils.NetworkConnectUtil;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class SpecialFragment extends BaseFragment implements SpecialListAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SpecialFragment";
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int num = 1;
    private SpecialListAdapter adapter;
    /**
     * Items of the latest page only; null until the first response is parsed, and its size drives
     * onLoadMore.
     */
    private List<SpecialListBean.DataBeanX.DataBean> mlist;
    private LinearLayout ll_empty;
    private SwipeRefreshLayout swiperefresh;
    private TextView tv_cxjz;
    /**
     * All rows shown so far; a new adapter receives this list on each page-1 response.
     */
    private List<SpecialListBean.DataBeanX.DataBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_special, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        tv_cxjz = (TextView) view.findViewById(R.id.tv_cxjz);
        tv_cxjz.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        swiperefresh.setColorSchemeColors(Color.parseColor("#168BF6"));


        // Exactly one layout ends up visible: the list when a request is sent, the offline view
        // when there is no network.
        if (NetworkConnectUtil.isNetworkConnected(mContext)) {
            num = 1;
            sysData(num);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swiperefresh.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            swiperefresh.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Old rows are cleared only if any exist. The reload of page 1 and the 1000 ms
                // spinner stop run in every case, independent of when the response arrives.
                if (!data.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    data.clear();
                }
                num = 1;
                sysData(num);
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);

            }
        });


        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                adapter.setLoadState(adapter.LOADING);
                // A page of 10 or more items counts as full. For example, 10 items loads page
                // num+1, while 7 sets LOADING_END. LOADING_COMPLETE is set right after the
                // asynchronous request is sent.
                if (mlist.size() > 9) {
                    Log.e(TAG, "加载更多");
                    num = num + 1;
                    sysData(num);
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                } else {
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Retry handler for the offline layout: re-checks the network and, if connected, reloads
        // page 1 and swaps the list layout back in.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkConnectUtil.isNetworkConnected(mContext)) {
                    num = 1;
                    sysData(num);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                }
                swiperefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swiperefresh != null && swiperefresh.isRefreshing()) {
                            swiperefresh.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

    }

    private void sysData(int numb) {
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        // No auth header is attached; title and city are always sent as empty strings.
        OkGo.<String>post(Urls.SUBJECTNEWSLIST)
                .params("pageNum", numb)
                .params("title", "")
                .params("city", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.e(TAG, "专题列表----- " + response.body());
                            SpecialListBean obj = getGson().fromJson(response.body(), SpecialListBean.class);
                            mlist = obj.getData().getData();
                            // An empty response on page 1 shows ll_empty. On a later page it
                            // changes nothing, so earlier rows stay in place.
                            if (mlist.size() > 0) {
                                ll_empty.setVisibility(View.GONE);
                                // Page 1 replaces data and rebuilds the adapter and layout
                                // manager. Later pages append through onDateChange on the adapter
                                // from an earlier page-1 response.
                                if (num == 1) {
                                    data.clear();
                                    data.addAll(mlist);
                                    adapter = new SpecialListAdapter(mContext, SpecialFragment.this);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview.setHasFixedSize(true);
                                    recyclerview.setAdapter(adapter);
                                    adapter.setRcvClickDataList(data);
                                } else {
                                    adapter.onDateChange(mlist);
                                }
                            } else if (num == 1) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "e-----" + e.getMessage());
                        }
                    }
                });
    }


    @Override
    public void onItemClick(int id, String url) {
        // Topics without a URL open SpecialDetailActivity, with the id passed as a string. Topics
        // with a URL open ListItemDetailActivity3 with that URL.
        if (TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, SpecialDetailActivity.class);
            intent.putExtra("id", String.valueOf(id));
            startActivity(intent);
        } else {
            Intent intent1 = new Intent(mContext, ListItemDetailActivity3.class);
            intent1.putExtra("url", url);
            mContext.startActivity(intent1);
        }


    }

    @Override
    public void onClick(View view) {
        // Only tv_cxjz registers this listener; it repeats the offline-refresh logic.
        switch (view.getId()) {
            case R.id.tv_cxjz:
                if (NetworkConnectUtil.isNetworkConnected(mContext)) {
                    num = 1;
                    sysData(num);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
