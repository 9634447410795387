/*
 * Shows the user's browsing history as a paged list, with an empty-state view when the first page
 * has no rows. sysData posts the stored token and a page number to the history endpoint. Page 1
 * rebuilds the adapter over the shared data list, and later pages pass only their new rows to it.
 * The initial load, pull-to-refresh and a REFRESH string posted on EventBus all restart at page 1,
 * and scrolling to the end requests the next page. Tapping a row opens its detail screen, and the
 * fragment stays subscribed to EventBus from view creation until onDestroy.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.adapter.HistoryAdapter;
import com.sx.themasseskpclient.bean.BrowsehisBean;
import com.sx.themasseskpclient.bean.LllsBean;
import com.sx.themasseskpclient.dao.BrowseHistoryDao;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.sx.themasseskpclient.net.Urls;

public class BrowseHistoryFragment extends BaseFragment {

    /**
     * The subscriber below reloads only when it receives a string equal to this one.
     */
    public static final String REFRESH = "BrowseHistoryFragment";

    /**
     * This field hides the mContext inherited from BaseFragment, so code in this class uses the
     * activity stored in onCreate.
     */
    public Context mContext;

    private static final String TAG = "MyConcernFragment";

    private ListView listView;

    private HistoryAdapter adapter;

    private List<LllsBean> infos;

    private BrowseHistoryDao dao;

    private String idd;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerview;

    private int num = 1;

    private LinearLayout ll_empty;

    private List<BrowsehisBean.DataBeanX.DataBean> data = new ArrayList<>();//用来存放其他页码的数据项

    /**
     * Rows of the latest reply, or null when the reply carried no data. Scrolling loads another
     * page only when it holds ten or more rows.
     */
    private List<BrowsehisBean.DataBeanX.DataBean> mlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bhistory, container, false);
        // onCreateView can run again for the same fragment instance, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册事件
            EventBus.getDefault().register(this);
        }
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = view.findViewById(R.id.recycler_view);
        ll_empty = view.findViewById(R.id.ll_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));

        // data outlives the view, so rows from an earlier load are dropped before page 1 is
        // fetched.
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
                    // adapter is created in the same callback that first fills data, so it is set
                    // whenever data is non-empty.
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // The spinner is stopped after a fixed 1000 ms, regardless of whether the reply
                // has arrived.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != swipeRefreshLayout) {
                            if (swipeRefreshLayout.isRefreshing()) {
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
                // Scrolling before any rows arrived, or after an empty reply, ends loading instead
                // of requesting page num + 1. A page of 10 rows leads on to the next page, while 9
                // rows do not.
                if (mlist != null && mlist.size() > 9) {
                    Log.e(TAG, "加载更多");
                    num = num + 1;
                    sysData(num);
                    // This state is set as soon as the request is queued, not when its reply comes
                    // back.
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                } else {
                    adapter.setLoadState(adapter.LOADING_END);
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    private void sysData(int numb) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
            String token = pref.getString("token", "");
            // With no saved token nothing is requested and the current view is left as it is.
            if (!token.isEmpty()) {
                String url = Urls.HISTORYLIST;
                OkGo.<String>post(url)
                        .headers("auth_token", token)
                        .params("pageNum", numb)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "浏览记录列表---" + response.body());
                                BrowsehisBean bean = getGson().fromJson(response.body(), BrowsehisBean.class);
                                // A reply without a data object is treated like an empty page.
                                // Unlike the order list, no status field is checked here.
                                mlist = bean.getData() == null ? null : bean.getData().getData();
                                if (mlist != null) {
                                    // Any non-null page brings the list back and hides the empty
                                    // view, which an earlier empty page-1 reply may have shown.
                                    ll_empty.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    // The callback checks the num field as it stands when the
                                    // reply arrives.
                                    if (num == 1) {
                                        data.clear();
                                    }
                                    data.addAll(mlist);
                                    if (num == 1) {
                                        adapter = new HistoryAdapter(mContext);//适配器
                                        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                        recyclerview.setHasFixedSize(true);
                                        recyclerview.setAdapter(adapter);
                                        adapter.setRcvClickDataList(data);
                                    } else {
                                        adapter.onDateChange(mlist);
                                    }
                                    // The click listener is set again on every reply, which is
                                    // what wires it to the adapter freshly built for page 1.
                                    adapter.setOnItemClickListener(MyItemClickListener);
                                } else if (mlist == null && num == 1) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                }

                            }
                        });

            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    /**
     * The row is looked up by its adapter position in data, so positions must follow the order in
     * which rows were appended. The id is passed as a string extra.
     */
    private HistoryAdapter.OnItemClickListener MyItemClickListener = new HistoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, HistoryAdapter.ViewName viewName, int position) {
            Intent intent = new Intent(getActivity(), ListItemDetailActivity.class);
            intent.putExtra("url", data.get(position).getOriginurl());
            intent.putExtra("idd", String.valueOf(data.get(position).getId()));
            intent.putExtra("title", data.get(position).getTitle());
            startActivity(intent);

        }
    };

    /**
     * Runs on the main thread for every String posted to the default EventBus; any string other
     * than REFRESH is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void BrowseHistoryFragment(String message) {
        if (message.equals(BrowseHistoryFragment.REFRESH)) {
            if (!data.isEmpty()) {
                data.clear();
            }
            num = 1;
            sysData(num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView. The subscriber stays active until the
        // fragment itself is destroyed, not just its view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
