/*
 * Shows one tab of the home news pager, picking one of three layouts from the "position" and
 * "title" arguments. Position 0 gets a list driven entirely by MultiTitleAdapter, the "视频" tab is
 * filled by sysData2 and adapter4, and every other tab by sysData and adapter3. The two paged
 * branches work the same way: the page number in num is sent to the NEWSLIST endpoint, pages are
 * collected in data or data2, and the last page received (mlist, mlist2) decides whether scrolling
 * to the end asks for another page. Pull-to-refresh resets to page 1, and its spinner is always
 * hidden after one second whether or not the answer has arrived.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Intent;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.adapter.MultiTitleAdapter;
import com.sx.themasseskpclient.adapter.NewsListAdapter3;
import com.sx.themasseskpclient.adapter.NewsListAdapter4;
import com.sx.themasseskpclient.bean.NewsListBean;
import com.sx.themasseskpclient.dao.BrowseHistoryDao;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class FragmentTitle extends BaseFragment implements NewsListAdapter3.OnItemClickListener,NewsListAdapter4.OnItemClickListener2{
    private static final String TAG = "FragmentTitle";
    private LinearLayout ll_empty;
    private RecyclerView recyclerview,recyclerview2;
    private SwipeRefreshLayout swipeRefreshLayout,swipeRefreshLayout2;
    private BrowseHistoryDao dao;
    /**
     * Tab label and tab value from the arguments; the value is sent as the "value" parameter of
     * every list request.
     */
    String mTitle="",mValue="";
    int mPosition;
    private NewsListAdapter3 adapter3;
    private NewsListAdapter4 adapter4;
    private MultiTitleAdapter adapter5;
    private RecyclerView rl_f;
    private NewsListBean bean,bean2;
    /**
     * Each holds the most recent page returned by its branch, including an empty one; load-more
     * reads its size to decide whether more pages exist.
     */
    private List<NewsListBean.DataBeanX.DataBean> mlist,mlist2;
    /**
     * Current page number, shared by both paged branches; a fragment only ever runs one of them,
     * because position and title are fixed for its lifetime.
     */
    private int num=1;
    /**
     * All pages received so far for the general tabs; adapter3 is given this same list on page 1.
     */
    private List<NewsListBean.DataBeanX.DataBean> data = new ArrayList<NewsListBean.DataBeanX.DataBean>();

    /**
     * All pages received so far for the "视频" tab; adapter4 is given this same list on page 1.
     */
    private List<NewsListBean.DataBeanX.DataBean> data2 = new ArrayList<NewsListBean.DataBeanX.DataBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mPosition = getArguments().getInt("position");
        mTitle = getArguments().getString("title");
        mValue = getArguments().getString("value");
        View view=null;
        // Position 0 wins over the title check, so a "视频" tab placed first would still get the
        // MultiTitleAdapter layout.
        if (mPosition == 0) {
            view = View.inflate(getActivity(), R.layout.fragment_toutiao, null);
            rl_f=(RecyclerView)view.findViewById(R.id.rl_f);
            final SwipeRefreshLayout  refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout2);
            refreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));

            // No paging here; MultiTitleAdapter receives the tab's position, title and value and
            // does its own loading.
            sysData5();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.e(TAG,"onRefresh---");

                    // Each refresh builds and attaches a brand-new adapter5, and the notify below
                    // is sent to that new adapter.
                    sysData5();
                    adapter5.notifyDataSetChanged();

                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null && refreshLayout.isRefreshing()){
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    },1000);
                }
            });

        }else if ("视频".equals(mTitle)){
            view = View.inflate(getActivity(), R.layout.fragment_redian, null);
            recyclerview2=(RecyclerView)view.findViewById(R.id.rl_f);
            swipeRefreshLayout2=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout2.setColorSchemeColors(Color.parseColor("#168BF6"));

            if (!data2.isEmpty()) {
                data2.clear();
            }
            // Page 1 always starts a fresh list, even if onCreateView runs again on a fragment
            // that still holds data2.
            num=1;
            sysData2(num);

            swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh reloads page 1 whatever data2 holds; a list with items is emptied
                    // first.
                    if (!data2.isEmpty()) {
                        data2.clear();
                        adapter4.notifyDataSetChanged();
                    }
                    num = 1;
                    sysData2(num);

                    swipeRefreshLayout2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefreshLayout2 != null && swipeRefreshLayout2.isRefreshing()){
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }
                    },1000);
                }
            });

            recyclerview2.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    // load states: 1 loading, 2 complete, 3 end
                    adapter4.setLoadState(adapter4.LOADING);
                    // A page of 10 or more items is taken as a sign that another may follow: after
                    // a 10-item page, page num+1 is requested; after a 7-item or empty page the
                    // footer switches to the end state.
                    if (mlist2.size() > 9) {
                        Log.e(TAG, "加载更多");
                        sysData2(++num);
                        // Set as soon as the request is sent, before its answer arrives.
                        adapter4.setLoadState(adapter4.LOADING_COMPLETE);
                    } else {
                        adapter4.setLoadState(adapter4.LOADING_END);
                    }
                }
            });
        }else{

            view = View.inflate(getActivity(), R.layout.fragment_redian, null);
            recyclerview = (RecyclerView) view.findViewById(R.id.rl_f);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

            initView();

        }
        return view;

    }

    /**
     * Replaces any existing layout manager and adapter on rl_f each time it is called.
     */
    private void sysData5() {
        rl_f.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter5=new MultiTitleAdapter(getActivity());
        adapter5.setData(mPosition,mTitle,mValue);
        rl_f.setAdapter(adapter5);
    }
    /**
     * Fetches one page for this tab's value, with title and city sent empty. Only status "1"
     * changes anything. A non-empty page is appended to data2. Page 1 creates and attaches
     * adapter4, and later pages pass only the new items to onDateChange.
     */
    private void sysData2(final int num2) {

        // Logged under the adapter's tag rather than this class's TAG.
        Log.e("MultiTitleAdapter", "VALUE====" + mValue + "," + mTitle);

        OkGo.<String>post(Urls.NEWSLIST)
                .params("pageNum", num2)
                .params("value", mValue)
                .params("title", "")
                .params("city", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Log.e("MultiTitleAdapter", "新闻热点列表视频----- " + response.body());
                        // Kept in a field, so bean2 always holds the last parsed answer.
                        bean2 = getGson().fromJson(response.body(), NewsListBean.class);

                        final String status = bean2.getStatus();
                        Log.e("MultiTitleAdapter", "status----- " + status);

                        if ("1".equals(status)) {
                            Log.e("MultiTitleAdapter", "size----- " + bean2.getData().getData().size() + " num= " + num);

                            // An empty page leaves data2 and the adapter as they were; it only
                            // becomes mlist2, so that the next load-more ends the list.
                            if (bean2.getData().getData().size() > 0) {

                                mlist2 = bean2.getData().getData();
                                swipeRefreshLayout2.setVisibility(View.VISIBLE);
                                if (num2 == 1) {
                                    // Page 1 empties data2 again here as well, so an answer to a
                                    // repeated page-1 request does not double the list.
                                    data2.clear();
                                }
                                data2.addAll(mlist2);

                                if (num2 == 1) {
                                    // Every page-1 answer builds a new adapter4, and its click
                                    // events come back to onItemClick2.
                                    adapter4 = new NewsListAdapter4(mContext, FragmentTitle.this);
                                    recyclerview2.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview2.setHasFixedSize(true);
                                    recyclerview2.setAdapter(adapter4);
                                    adapter4.setRcvClickDataList(data2);
                                } else {

                                    // Later pages are passed as just the new items; data2 already
                                    // holds them, because addAll ran above.
                                    adapter4.onDateChange(mlist2);
                                }
                            } else {
                                mlist2 = bean2.getData().getData();
                            }
                        }
                    }
                });

    }



    /**
     * Sets up the general tabs: the refresh color, the first request for page 1, pull-to-refresh
     * and endless scrolling.
     */
    private void initView() {
        // 刷新颜色
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));

        //初始化data
            if (!data.isEmpty()) {
                data.clear();
            }


        num = 1;
        sysData(num);
        /**
         * 下拉刷新
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With items on screen, the list is emptied and the adapter notified at once, so
                // the list stays blank until the answer to page 1 arrives; with no items, only the
                // request is sent.
                if (!data.isEmpty()) {
                    data.clear();
                    num = 1;
                    sysData(num);
                    adapter3.notifyDataSetChanged();

                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);

                } else {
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

        // 上拉加载
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // load states: 1 loading, 2 complete, 3 end
                adapter3.setLoadState(adapter3.LOADING);
                // Same rule as the video tab: another page is requested only when the last one had
                // at least 10 items.
                if (mlist.size() > 9) {
                    Log.e(TAG, "加载更多");
                    sysData(++num);
                    adapter3.setLoadState(adapter3.LOADING_COMPLETE);
                } else {
                    adapter3.setLoadState(adapter3.LOADING_END);
                }
            }
        });

    }

    /**
     * 资讯列表
     */
    private void sysData(final int num0) {

        Log.e("MultiTitleAdapter", "VALUE====" + mValue + "," + mTitle);
        OkGo.<String>post(Urls.NEWSLIST)
                .params("pageNum", num0)
                .params("value", mValue)
                .params("title", "")
                .params("city", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Log.e("MultiTitleAdapter", "新闻热点列表----- " + response.body());
                        bean = getGson().fromJson(response.body(), NewsListBean.class);

                        final String status = bean.getStatus();
                        Log.e("MultiTitleAdapter", "status----- " + status);

                        if ("1".equals(status)) {
                            Log.e("MultiTitleAdapter", "size----- " + bean.getData().getData().size() + " num= " + num0);

                            // An empty page only replaces mlist, so the next load-more moves the
                            // footer to the end state.
                            if (bean.getData().getData().size() > 0) {

                                mlist = bean.getData().getData();
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                // Unlike sysData2, page 1 does not clear data here; it relies on
                                // initView and the refresh listener having emptied it before page
                                // 1 was requested.
                                data.addAll(mlist);

                                if (num0 == 1) {
                                    // Each page-1 answer makes a new adapter3 wired to this
                                    // fragment's onItemClick and attached to recyclerview.
                                    adapter3 = new NewsListAdapter3(mContext, FragmentTitle.this);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview.setHasFixedSize(true);
                                    recyclerview.setAdapter(adapter3);
                                    adapter3.setRcvClickDataList(data);
                                } else {

                                    // data already has this page appended, and the adapter is
                                    // handed only the new items.
                                    adapter3.onDateChange(mlist);

                                }

                            } else {
                                mlist = bean.getData().getData();
                            }
                        }
                    }
                });

    }

    @Override
    public void onItemClick(String title,String originurl, String createTime, int id, String orignfrom) {

        Intent intent = new Intent(mContext, ListItemDetailActivity.class);
        intent.putExtra("url", originurl);
        intent.putExtra("idd", String.valueOf(id));
        intent.putExtra("title", title);
        mContext.startActivity(intent);

    }

    @Override
    public void onItemClick2(String title,String originurl, String createTime, int id, String orignfrom) {

        Intent intent = new Intent(mContext, ListItemDetailActivity.class);
        intent.putExtra("url", originurl);
        intent.putExtra("idd", String.valueOf(id));
        intent.putExtra("title", title);
        mContext.startActivity(intent);

    }


}
