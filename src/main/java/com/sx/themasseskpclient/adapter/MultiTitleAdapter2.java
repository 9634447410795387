/*
 * Shows a single row whose holder posts a page request to Urls.NEWSLIST with OkGo and fills an
 * ExpandableListView with the returned news items, or shows an empty layout when the page has
 * none. Callers store the query with setData(int, String, String) before the row is bound; binding
 * then always requests page 1. The response is parsed with the shared Gson from getGson(). Page 1
 * builds a fresh NewsListAdapter2, and other pages are handed to its onDateChange. Tapping a row
 * opens ListItemDetailActivity with that item's url, id and title.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.bean.NewsListBean;
import com.sx.themasseskpclient.dao.BrowseHistoryDao;
import com.sx.themasseskpclient.view.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MultiTitleAdapter2 extends RecyclerView.Adapter {
    private final Context mContext;
    /**
     * Stored by setData(int, String, String); only written to the log, since the request always
     * sends an empty "title".
     */
    private String title;
    /**
     * Sent as the "value" request parameter on the next bind, so it must be set before the row is
     * bound.
     */
    private String value;
    private BrowseHistoryDao dao;
    private static final String TAG = "HomeRecycleAdapterLocal2";

    public MultiTitleAdapter2(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    private LayoutInflater mLayoutInflater;

    /**
     * The only view type; onCreateViewHolder returns null for any other value.
     */
    public static final int LINNER = 0;
    /**
     * Starts at 0 (LINNER) and is only ever assigned LINNER, so getItemViewType returns LINNER for
     * every position.
     */
    private int currentType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("MultiTitleAdapter", "viewType : " + viewType);
        if (viewType == LINNER) {
            return new LinnerHolder(mContext, mLayoutInflater.inflate(R.layout.viewpager_linner, null));
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            currentType = LINNER;
        }
        return currentType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e("MultiTitleAdapter", "position : " + getItemViewType(position));
        // Every bind re-runs the network request for page 1, so rebinding the row reloads the
        // list.
        if (getItemViewType(position) == LINNER) {
            LinnerHolder gridViewHolder = (LinnerHolder) holder;
            gridViewHolder.setData(1);
        }
    }


    @Override
    public int getItemCount() {
        // The adapter always has exactly one row, which hosts the whole news list.
        return 1;
    }


    /**
     * 线性 item
     */
    private class LinnerHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private LinearLayout ll_empty;
        private ExpandableListView rl_f;
        private int num = 1;
        private NewsListAdapter2 adapter;
        private List<NewsListBean.DataBeanX.DataBean> mlist;
        /**
         * Total page count reported by the last successful response with status "1".
         */
        private int pages;

        public LinnerHolder(Context context, View itemview) {
            super(itemview);
            mContext = context;
            ll_empty = (LinearLayout) itemview.findViewById(R.id.ll_empty);
            rl_f = (ExpandableListView) itemview.findViewById(R.id.rl_f);
        }

        private NewsListBean bean;
        private List<NewsListBean.DataBeanX.DataBean> data = new ArrayList<>();


        /**
         * Posts pageNum and value, with empty title and city; the callback runs later, so views
         * change only after the response arrives.
         */
        public void setData(final int num) {
            Log.e("MultiTitleAdapter", "VALUE====" + value + "," + title);
            OkGo.<String>post(Urls.NEWSLIST)
                    .params("pageNum", num)
                    .params("value", value)
                    .params("title", "")
                    .params("city", "")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("MultiTitleAdapter", "视频列表----- " + response.body());
                            bean = getGson().fromJson(response.body(), NewsListBean.class);
                            String status = bean.getStatus();
                            Log.e("MultiTitleAdapter", "status----- " + status);
                            // Any status other than "1" leaves the list and the empty layout as
                            // they were.
                            if ("1".equals(status)) {
                                pages = bean.getData().getPages();
                                int size = bean.getData().getData().size();
                                Log.e("MultiTitleAdapter", "size----- " + size + " num= " + num);
                                // An empty page shows ll_empty and keeps whatever adapter the list
                                // already had.
                                if (bean.getData().getData().size() > 0) {
                                    ll_empty.setVisibility(View.GONE);
                                    mlist = bean.getData().getData();
                                    // Page 1 replaces the list adapter; any other page needs an
                                    // adapter created by an earlier page-1 response.
                                    if (num == 1) {
                                        adapter = new NewsListAdapter2(mContext, mlist);
                                        rl_f.setAdapter(adapter);
                                    } else {
                                        adapter.onDateChange(mlist);
                                    }
                                    // The listener reads mlist when clicked, so positions index
                                    // into the most recently received page.
                                    rl_f.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(mContext, ListItemDetailActivity.class);
                                            intent.putExtra("url", mlist.get(position).getOriginurl());
                                            intent.putExtra("idd", String.valueOf(mlist.get(position).getId()));
                                            intent.putExtra("title", mlist.get(position).getTitle());
                                            mContext.startActivity(intent);
                                        }
                                    });
                                } else {
                                    ll_empty.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    });
        }
    }

    /**
     * mPosition is ignored; the new title and value take effect only at the next bind.
     */
    public void setData(int mPosition, String mTitle, String mValue) {
        this.title = mTitle;
        this.value = mValue;
    }

    /**
     * Holds one Gson shared by every instance, created when getGson first touches this class.
     */
    public static class GsonSingleton {
        private static final Gson gson = new Gson();
    }

    public final Gson getGson() {
        return MultiTitleAdapter2.GsonSingleton.gson;
    }
}
