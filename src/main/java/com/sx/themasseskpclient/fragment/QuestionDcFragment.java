/*
 * Shows one paged list that mixes votes and questionnaires, and opens a detail screen for a tapped
 * open item. sysData fetches one page using the saved token. It merges the vote and questionnaire
 * arrays into one list sorted newest-first by creation time. It then either builds a fresh adapter
 * (page 1) or appends to the existing one. The shared page counter num is reset to 1 by
 * pull-to-refresh, the retry text and the offline refresh layout, and is advanced by the
 * endless-scroll listener; two SwipeRefreshLayouts swap visibility by network state,
 * swipeRefreshLayout holding the list and swiperefresh the offline view.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.WjdcDetailActivity;
import com.sx.themasseskpclient.adapter.WjandtpAdapter;
import com.sx.themasseskpclient.bean.WjandTpBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;
import com.sx.themasseskpclient.utils.NetworkConnectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class QuestionDcFragment extends BaseFragment implements WjandtpAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "QuestionDcFragment";
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WjandtpAdapter adapter;
    /**
     * Raw vote and questionnaire arrays from the most recent response; each successful page
     * overwrites them.
     */
    private List<WjandTpBean.DataBean.VoteDataBean> vlist;
    List<WjandTpBean.DataBean.QuestionDataBean> qlist;
    /**
     * Merged and sorted items of the most recent page only; its size decides whether onLoadMore
     * asks for another page.
     */
    private List<WjandTpBean.wjandtp> mlist;
    /**
     * Every row currently shown; handed to a new adapter on page 1 and emptied by pull-to-refresh.
     */
    private List<WjandTpBean.wjandtp> data = new ArrayList<>();
    /**
     * 1-based page number sent as pageNum; the success callback reads this field rather than
     * sysData's argument to tell a first page from a later one.
     */
    private int num = 1;
    private TextView tv_cxjz;
    private LinearLayout ll_empty;
    /**
     * Second refresh layout, shown instead of the list when no network is detected; its tv_cxjz
     * text retries the load.
     */
    private SwipeRefreshLayout swiperefresh;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_wjdc, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        tv_cxjz = (TextView) view.findViewById(R.id.tv_cxjz);
        tv_cxjz.setOnClickListener(this);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        swiperefresh.setColorSchemeColors(Color.parseColor("#168BF6"));
        // Exactly one of the two layouts ends up visible: the list when a request is sent, the
        // offline view when there is no network.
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
                // Both branches restart at page 1 and stop the spinner after a fixed 1000 ms,
                // whether or not the response has arrived. When rows exist they are cleared and
                // the adapter is notified first, so old rows vanish before page 1 returns.
                if (!data.isEmpty()) {
                    data.clear();
                    num = 1;
                    sysData(num);
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);

                }else{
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

            }
        });


        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                adapter.setLoadState(adapter.LOADING);
                // A page with 10 or more merged items counts as full, so the next page is
                // requested. For example, 6 votes + 4 questionnaires = 10 fetches page num+1,
                // while 9 items sets LOADING_END. The request is asynchronous, so LOADING_COMPLETE
                // is set before the new rows arrive.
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
        // The token saved under "userandpwd" (empty string if absent) is sent as the auth_token
        // header.
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        OkGo.<String>post(Urls.WJANDTP)
                .headers("auth_token", token)
                .params("pageNum", numb)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.e(TAG, "问卷和投票列表----- " + response.body());
                            WjandTpBean obj = getGson().fromJson(response.body(), WjandTpBean.class);
                            // Only status "1" changes the view; any other status leaves it
                            // untouched, and exceptions thrown while parsing or building rows are
                            // caught and logged.
                            if ("1".equals(obj.getStatus())) {
                                ll_empty.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                vlist = obj.getData().getVoteData();
                                qlist = obj.getData().getQuestionData();
                                mlist = new ArrayList<>();
                                //投票数据封装
                                for (int i = 0; i < vlist.size(); i++) {
                                    WjandTpBean.wjandtp tp = new WjandTpBean.wjandtp();
                                    tp.setId(vlist.get(i).getId());
                                    tp.setClosed(vlist.get(i).getClosed());
                                    tp.setContent(vlist.get(i).getContent());
                                    tp.setCount(vlist.get(i).getCount());
                                    tp.setCreateTime(vlist.get(i).getCreateTime());
                                    tp.setEndtime(vlist.get(i).getEndtime());
                                    tp.setStarttime(vlist.get(i).getStarttime());
                                    tp.setUrl(vlist.get(i).getUrl());
                                    tp.setTicket(vlist.get(i).getTicket());
                                    tp.setTitle(vlist.get(i).getTitle());
                                    tp.setIsvote("1");
                                    mlist.add(tp);
                                }
                                //问卷数据封装
                                for (int j = 0; j < qlist.size(); j++) {
                                    WjandTpBean.wjandtp wj = new WjandTpBean.wjandtp();
                                    wj.setId(qlist.get(j).getId());
                                    wj.setClosed(qlist.get(j).getClosed());
                                    wj.setCount(qlist.get(j).getCount());
                                    wj.setCreateTime(qlist.get(j).getCreatetime());
                                    wj.setEndtime(qlist.get(j).getEndtime());
                                    wj.setQuestions(qlist.get(j).getQuestions());
                                    wj.setUrl(qlist.get(j).getUrl());
                                    wj.setUserid(qlist.get(j).getUserid());
                                    wj.setTitle(qlist.get(j).getTitle());
                                    wj.setIsvote("0");
                                    mlist.add(wj);
                                }
                                // Sorts newest first because the arguments are swapped. For
                                // createTime 100 and 200, "200".compareTo("100") is positive, so
                                // the 200 item comes first. Values are compared as strings, so the
                                // order follows their characters.
                                Collections.sort(mlist, new Comparator<WjandTpBean.wjandtp>() {
                                    @Override
                                    public int compare(WjandTpBean.wjandtp o1, WjandTpBean.wjandtp o2) {
                                        String endtime2 = String.valueOf(o1.getCreateTime());
                                        String endtime1 = String.valueOf(o2.getCreateTime());
                                        return endtime1.compareTo(endtime2);
                                    }
                                });
                                // Page 1 replaces data and rebuilds the adapter and layout
                                // manager. Later pages append mlist through onDateChange, which
                                // relies on the adapter created by an earlier page-1 response.
                                if (num == 1) {
                                    data.clear();
                                    data.addAll(mlist);
                                    adapter = new WjandtpAdapter(mContext, QuestionDcFragment.this);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview.setHasFixedSize(true);
                                    recyclerview.setAdapter(adapter);
                                    adapter.setRcvClickDataList(data);
                                } else {
                                    adapter.onDateChange(mlist);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "e-----" + e.getMessage());
                        }
                    }
                });
    }


    @Override
    public void onItemClick(String url, String isvote, int closed) {
        Log.e(TAG, "endtime---" + closed);
        // Any non-zero closed value shows an activity-ended toast instead of opening the item.
        if (closed != 0) {
            Toast.makeText(mContext, "活动已结束，敬请期待下次活动", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), WjdcDetailActivity.class);
            intent.putExtra("url", url);
            // The vote/questionnaire flag travels under the key "title", and flag is always "1"
            // from this screen.
            intent.putExtra("title", isvote);
            intent.putExtra("flag", "1");
            startActivity(intent);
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
