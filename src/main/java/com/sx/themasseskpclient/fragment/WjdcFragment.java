/*
 * Shows a paged list fetched from Urls.QUESTIONLIST and, when a row is tapped, opens
 * WjdcDetailActivity with flag "1". Its flow matches ToupiaoFragment: onActivityCreated loads page
 * 1 and hooks up pull-to-refresh and load-more, each of which calls sysData. The reply either
 * replaces data and builds a new adapter (page 1) or appends and forwards the new rows to the
 * existing adapter. num, data and mlist are shared between the listeners and the callback, and num
 * is read when the reply arrives rather than when the request was sent.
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
import com.sx.themasseskpclient.activity.WjdcDetailActivity;
import com.sx.themasseskpclient.adapter.WjdcAdapter;
import com.sx.themasseskpclient.bean.WjdcBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class WjdcFragment extends BaseFragment implements WjdcAdapter.OnItemClickListener{

    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private static final String TAG = "WjdcFragment";
    /**
     * Accumulated rows across pages; the page-1 adapter is bound to this very list.
     */
    private List<WjdcBean.DataBeanX.DataBean> data = new ArrayList<>();
    /**
     * Holds only the latest page and is null before the first successful reply.
     */
    private List<WjdcBean.DataBeanX.DataBean> mlist; //一页的数据
    /**
     * Current page, sent as pageNum; 1 means the next reply rebuilds the list.
     */
    private int num = 1;
    private int count;
    private WjdcAdapter adapter;
    private String idd;
    private LinearLayout ll_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, so the fragment manager adds the view
        // itself.
        View view = inflater.inflate(R.layout.fragment_wjdclist,container,false);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView)view.findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout)view.findViewById(R.id.ll_empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        // Starting at 1 makes the first reply build the adapter.
        num = 1;
        sysData(num);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The shared list is emptied and the adapter notified so old rows vanish before
                // page 1 reloads.
                if (!data.isEmpty()) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // The refresh indicator is cleared after one second, independent of the network
                // reply.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout
                                .isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
        //加载更多
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                // The loading state is set first; either branch below then replaces it.
                adapter.setLoadState(adapter.LOADING);
                // A page of 10 or more rows triggers the next page; for example, 9 rows sets
                // LOADING_END.
                if(mlist.size()>9) {
                    Log.e(TAG, "加载更多");
                    num++;
                    sysData(num);
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }
                else {
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }

        });

    }

    private void sysData(int numb){
        // An absent token is sent as an empty auth_token header rather than skipping the request.
        SharedPreferences sp = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkGo.<String>post(Urls.QUESTIONLIST)
                .headers("auth_token",token)
                .params("pageNum",numb)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.e(TAG,"问卷列表----- "+response.body());
                            // Parsing or field errors inside this try are logged, and the list
                            // stays as it was.
                            WjdcBean bean = getGson().fromJson(response.body(),WjdcBean.class);
                            String status = bean.getStatus();
                            // Any status other than "1" replaces the list with the empty view.
                            if ("1".equals(status)){
                                ll_empty.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                mlist = bean.getData().getData();
                                // Uses num as it is when the reply arrives; for example, after a
                                // refresh resets num to 1, data is cleared before adding.
                                if (num == 1) {
                                    data.clear();
                                }
                                data.addAll(mlist);
                                // Page 1 creates and binds a new adapter to data; later pages pass
                                // the fresh rows to onDateChange.
                                if(num == 1) {
                                    adapter = new WjdcAdapter(mContext,WjdcFragment.this);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview.setHasFixedSize(true);
                                    recyclerview.setAdapter(adapter);
                                    adapter.setRcvClickDataList(data);
                                } else {
                                    adapter.onDateChange(mlist);
                                }
                            }else {
                                ll_empty.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG,"e-----"+e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onItemClick(String idc,String titlec) {
        // idc goes out under "url" and the title under "title"; flag "1" is what tells this list's
        // taps apart from ToupiaoFragment's "2".
        Intent intent = new Intent(getActivity(), WjdcDetailActivity.class);
        intent.putExtra("url",idc);
        intent.putExtra("title",titlec);
        intent.putExtra("flag","1");
        startActivity(intent);
    }
}
