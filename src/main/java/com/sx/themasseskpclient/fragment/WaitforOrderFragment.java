/*
 * Lists orders of one status, fetched page by page from Urls.ORDERLIST with the status taken from
 * orderStatus(). onActivityCreated starts the first load and installs the pull-to-refresh and
 * load-more listeners. Each of these calls sysData, whose callback either rebuilds the adapter for
 * page 1 or appends a later page. The fields num, data and mlist are shared between those
 * listeners and the callback. Unlike the other list screens here, no request is made when no token
 * is stored, and there is no empty view. Row taps and long presses are accepted but do nothing.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Context;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.AllOrderAdapter;
import com.sx.themasseskpclient.bean.AllOrderBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class WaitforOrderFragment extends BaseFragment implements AllOrderAdapter.OnItemClickListener {

    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<AllOrderBean.DataBeanX.DataBean> data = new ArrayList<>();
    private int num = 1;
    private static final String TAG = "WaitforOrderFragment";
    /**
     * Rows of the last page received; it stays null until a reply with status "1" arrives.
     */
    private List<AllOrderBean.DataBeanX.DataBean> mlist; //一页的数据
    private AllOrderAdapter adapter;
    /**
     * Set from getActivity() in onCreate and used when the adapter is built.
     */
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View view = View.inflate(mContext, R.layout.fragment_allorder, null);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView)view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        // Drops rows kept from an earlier view, for example when the view is recreated while this
        // fragment instance and its list survive.
        if(!data.isEmpty()){
            data.clear();
        }
        num = 1;
        sysData(num);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!data.isEmpty()) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // The spinner is hidden after 1000 ms regardless of whether the reply has arrived.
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
                adapter.setLoadState(adapter.LOADING);
                // The next page is requested only when the last page held 10 or more rows; a page
                // of 4 rows sets LOADING_END.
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

    private void sysData(int numb) {
        // The try covers only reading the token and sending the request; the callback runs later,
        // outside it.
        try {
            SharedPreferences sp = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
            String token = sp.getString("token", "");
            // With no stored token the method returns without a request, so the list stays as it
            // was.
            if(!token.isEmpty()){
                OkGo.<String>post(Urls.ORDERLIST)
                        .headers("auth_token",token)
                        .params("pageNum",numb)
                        .params("status",orderStatus())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG,"订单列表待完成----- "+response.body());

                                AllOrderBean bean = getGson().fromJson(response.body(),AllOrderBean.class);
                                String status = bean.getStatus();
                                if ("1".equals(status)){
                                    mlist = bean.getData().getData();
                                    // A null page is skipped entirely, leaving data and the
                                    // adapter untouched.
                                    if(mlist != null){
                                        // Tests the field num at reply time, not the numb
                                        // argument.
                                        if (num == 1) {
                                            data.clear();
                                        }
                                        data.addAll(mlist);
                                        // Page 1 builds a new adapter over data; later pages hand
                                        // just the new rows to onDateChange.
                                        if(num == 1) {
                                            adapter = new AllOrderAdapter(context,WaitforOrderFragment.this);
                                            recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                            recyclerview.setHasFixedSize(true);
                                            recyclerview.setAdapter(adapter);
                                            adapter.setRcvClickDataList(data);
                                        } else {
                                            adapter.onDateChange(mlist);
                                        }
                                    }
                                }
                            }
                        });
            }

        } catch (Exception e){
            Log.e(TAG,"Exception:"+e.getMessage());
        }
    }
    /**
     * The order status this tab lists: 0 waiting for redemption.
     */
    protected int orderStatus() {
        return 0;
    }

    /**
     * Taps on a row are received here but have no effect.
     */
    @Override
    public void onItemClick(int id) {

    }

    @Override
    public void onLongItemClick(int id) {

    }

}
