/*
 * Shows the paged detail list for the subject whose id arrives in the intent extra "id". Each
 * request posts subId and pageNum to the server. When the field num is 1, the response builds a
 * fresh adapter over data plus the single Data2Bean; otherwise the page is handed to the existing
 * adapter. Pull-to-refresh resets num to 1 and reloads, and scrolling to the bottom raises num and
 * fetches the next page. The field num is shared by both listeners and the response callback, and
 * mlist holds the most recently parsed page.
 */
package com.sx.themasseskpclient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.SpecialDetailAdapter;
import com.sx.themasseskpclient.bean.SpecialDetailBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class SpecialDetailActivity extends BaseActivity implements SpecialDetailAdapter.OnItemClickListener {
    private static final String TAG = "SpecialDetailActivity";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private SpecialDetailAdapter adapter;
    /**
     * Current page number. The response callback reads this field, not its own argument, to decide
     * between rebuilding and appending.
     */
    private int num = 1;
    private List<SpecialDetailBean.DataBeanX.DataBean> data = new ArrayList<>();
    /**
     * Items of the most recently parsed page; its size decides whether another page is worth
     * requesting.
     */
    private List<SpecialDetailBean.DataBeanX.DataBean> mlist;
    private String id; //列表ID
    private LinearLayout ll_empty;
    /**
     * Second part of the response, passed to the adapter alongside the list when page 1 is bound.
     */
    private SpecialDetailBean.DataBeanX.Data2Bean mlist2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialdetail);
        StateAppBar.translucentStatusBar(this, true);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerview = findViewById(R.id.recycler_view);
        ll_empty =  findViewById(R.id.ll_empty);

        id = getIntent().getStringExtra("id");
        initData(); //初始化数据
    }

    // 初始化数据
    private void initData() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        num = 1;
        sysData(1); //请求数据

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh---");
                // Rows are cleared only when an earlier response filled data or mlist2, so the
                // adapter is expected to exist at this point.
                if (!data.isEmpty() || mlist2!=null) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num); //请求数据
                // The spinner is stopped after a fixed 1000 ms, whenever the request itself
                // finishes.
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

        //滑动到底部时加载更多
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                adapter.setLoadState(adapter.LOADING);
                //总数量大于9条时
                if (mlist.size() > 9) {
                    Log.e(TAG, "加载更多");
                    num += 1;
                    sysData(num); //请求数据
                    // Runs right after the asynchronous request is queued, not when its response
                    // arrives.
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                } else {
                    //没有更多
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }
        });
    }

    //请求数据
    private void sysData(int numb) {
        OkGo.<String>post(Urls.SUBJECTNEWSDETAIL) //
                .params("subId", id)//  列表ID
                .params("pageNum", numb)// 当前页数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "专题详情----" + response.body());
                        try {
                            SpecialDetailBean bean = getGson().fromJson(response.body(), SpecialDetailBean.class);
                            mlist = bean.getData().getData();
                            mlist2 = bean.getData().getData2();
                            // Page 1 replaces the list and creates a new adapter, so a refresh
                            // rebinds the RecyclerView from scratch.
                            if (num == 1) {
                                data.clear();
                                data.addAll(mlist);
                                adapter = new SpecialDetailAdapter(SpecialDetailActivity.this, SpecialDetailActivity.this);
                                recyclerview.setLayoutManager(new LinearLayoutManager(SpecialDetailActivity.this));
                                recyclerview.setHasFixedSize(true);
                                recyclerview.setAdapter(adapter);
                                adapter.setRcvClickDataList(data,mlist2);
                            } else {
                                // Only the newly parsed page is passed to the existing adapter.
                                adapter.onDateChange(mlist);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * 条目点击事件
     **/
    @Override
    public void onItemClick(int position) {

    }

}
