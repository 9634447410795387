/*
 * Shows the signed-in user's followed items as a paged list. onActivityCreated loads page 1,
 * pull-to-refresh reloads from page 1, and scrolling to the end asks for the next page; all three
 * go through sysData. sysData posts the page number with the stored token, and its callback parses
 * the JSON into rows. On page 1 the callback builds a new adapter bound to data, and on later
 * pages it passes only the new rows to that adapter. The fields num, data and mlist are shared
 * between these paths, and tapping a row opens a detail screen with that row's url.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.adapter.MyFocusonAdapter;
import com.sx.themasseskpclient.bean.MyFocusonBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MyConcernFragment extends BaseFragment implements MyFocusonAdapter.OnItemClickListener{
    private static final String TAG = "MyConcernFragment";
    public Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    /**
     * Rows from the most recent successful response; null until the first response with status "1"
     * arrives.
     */
    private List<MyFocusonBean.ListBean> mlist;
    private LinearLayout ll_empty;
    /**
     * Rows gathered across all pages loaded since the last reset to page 1.
     */
    private List<MyFocusonBean.ListBean> data = new ArrayList<>();
    private MyFocusonAdapter adapter;
    private String idd;
    /**
     * Current page number, counted from 1; the response callback checks this field rather than its
     * pageNum argument, so it uses whatever num holds when the reply arrives.
     */
    private int num = 1;
    private int count;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局文件，返回加载完的View
        View view = inflater.inflate(R.layout.activity_mycollection, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = view.findViewById(R.id.recycler_view);
        ll_empty = view.findViewById(R.id.ll_empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        // Drops rows kept from an earlier view of this fragment so the list starts over at page 1.
        if(!data.isEmpty()){
            data.clear();
        }
        num = 1;
        sysData(num);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行刷新的逻辑
                if (!data.isEmpty()) {
                    data.clear();//清除数据
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // Hides the spinner after a fixed 1000 ms, whether or not the reload has answered
                // yet.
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
                // 加载状态：1 加载中，2 加载完成，3 没有更多
                adapter.setLoadState(adapter.LOADING);
                // A last page with more than 9 rows, for example 10, is taken to mean more may
                // follow; with 9 or fewer rows the footer shows the end state. The complete state
                // is set right after sending, before the reply arrives.
                if (mlist.size() > 9) {
                    Log.e(TAG, "加载更多");
                    ++num;
                    sysData(num);
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                } else {
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }
        });
    }
    // 我的关注列表
    private void sysData(final int pageNum) {
        try{
            SharedPreferences sp = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
            String token = sp.getString("token", "");
            // With no saved token, no request is sent and the list stays as it is.
            if (!token.isEmpty()){
                OkGo.<String>post(Urls.MYFOCUSON)
                        .headers("auth_token",token)
                        .params("pageNum",pageNum)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(final Response<String> response) {
                                Log.e(TAG, "我的关注----- " + response.body());
                                MyFocusonBean mycollection = getGson().fromJson(response.body(), MyFocusonBean.class);
                                String state = mycollection.getStatus();
                                // Status "1" marks a successful reply; any other status leaves the
                                // current rows untouched.
                                if ("1".equals(state)) {
                                    mlist = mycollection.getList();
                                    ll_empty.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    // Page 1 replaces everything gathered so far, while later
                                    // pages append to it.
                                    if (num == 1) {
                                        data.clear();
                                    }
                                    data.addAll(mlist);

                                    // Each page-1 load creates a fresh adapter and layout manager
                                    // bound to data; later pages give the adapter only the rows
                                    // just received.
                                    if (num == 1 ) {
                                        //创建默认的线性LayoutManager
                                        adapter = new MyFocusonAdapter(mContext, MyConcernFragment.this);
                                        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                        recyclerview.setHasFixedSize(true);
                                        recyclerview.setAdapter(adapter);
                                        adapter.setRcvClickDataList(data);
                                    } else {
                                        adapter.onDateChange(mlist);

                                    }
                                } else {
                                    // The empty view is shown only when nothing has loaded yet and
                                    // the failed request was for page 1.
                                    if (mlist == null && num == 1) {
                                        ll_empty.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            }
        }catch (Exception e){
            Log.e(TAG, "Exception:"+e.getMessage());
        }

    }

    @Override
    public void onItemClick(String url) {
        Intent intent = new Intent(getActivity(), ListItemDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
