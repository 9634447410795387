/*
 * Shows the signed-in user's collected items as a paged list, with pull-to-refresh and load-more
 * on scroll. sysData sends a page number and the stored token. It parses the reply, sorts that
 * page by collection time, newest first, and appends it to data, which both the adapter and the
 * item click handler read. num holds the current page. A page-1 reply rebuilds the adapter and
 * layout manager, while later pages go to the adapter's onDateChange. mContext is set in onCreate,
 * before any reply can build an adapter from it.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.adapter.MyCollectionAdapter;
import com.sx.themasseskpclient.bean.MyCollectionBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MyCollectionFragment extends BaseFragment {
	private static final String TAG = "MyCollectionFragment";
	private SwipeRefreshLayout swipeRefreshLayout;
	public Context mContext;
	private RecyclerView recyclerview;
	private MyCollectionAdapter adapter;
	private String idd;
	private List<MyCollectionBean.ListBean> mlist;
	private List<MyCollectionBean.ListBean> data = new ArrayList<>();
	/**
	 * num is the page last requested, starting at 1. Callbacks read num, not the numb they were
	 * sent with, so a reply counts as page 1 only if num is still 1 when it arrives.
	 */
	private int num = 1, count;
	private LinearLayout ll_empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contain, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_mycollection, contain, false);
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
		recyclerview = view.findViewById(R.id.recycler_view);
		ll_empty = view.findViewById(R.id.ll_empty);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));

		// Drops rows left from an earlier view, so the first page starts from an empty list.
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
					// data only becomes non-empty after a page-1 reply has created the adapter, so
					// adapter is set whenever this line runs.
					adapter.notifyDataSetChanged();// 通知adapter进行界面的刷新
				}
				num = 1;
				sysData(num);
				// The spinner is hidden after a fixed 1000 ms, whether or not the reply has come
				// back; the success callback never stops it.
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

		// 为recyclerview对象添加滑动监听器
		recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore() {
				//修改上拉加载更多的状态为：正在加载更多
				adapter.setLoadState(adapter.LOADING);
				// A page with 10 or more rows is taken as full, so another page may exist. For
				// example, 10 rows on page 2 leads to a request for page 3, while 7 rows shows the
				// end state.
				if (mlist != null && mlist.size() > 9) {
					Log.e(TAG, "加载更多");
					num = num + 1;
					sysData(num);
					// The state is set to complete as soon as the request is sent, not when its
					// reply arrives.
					adapter.setLoadState(adapter.LOADING_COMPLETE);
				} else {
					adapter.setLoadState(adapter.LOADING_END);//到达底部
				}

			}
		});

	}

	/**
	 * 请求数据
	 *
	 * @param numb 页数
	 */
	private void sysData(final int numb) {
		try {
			SharedPreferences sp = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
			final String accessToken = sp.getString("token", "");

			// Without a stored token no request is sent, so neither the list nor the empty view
			// changes.
			if (!TextUtils.isEmpty(accessToken)) {
				OkGo.<String>post(Urls.MYCOLLECTION)
						.headers("auth_token", accessToken)
						.params("pageNum", numb)
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
								Log.e(TAG, "我的收藏----- " + response.body());
								MyCollectionBean bean = getGson().fromJson(response.body(), MyCollectionBean.class);
								mlist = bean.getList();
								if (mlist != null) {
									mlist = bean.getList();
									ll_empty.setVisibility(View.GONE);
									swipeRefreshLayout.setVisibility(View.VISIBLE);
									//按收藏时间降序
									Collections.sort(mlist, new Comparator<MyCollectionBean.ListBean>() {
										@Override
										public int compare(MyCollectionBean.ListBean o1, MyCollectionBean.ListBean o2) {
											// Times are compared as decimal text with o2 before
											// o1, which gives descending order within this page
											// only; earlier pages in data are not re-sorted.
											return String.valueOf(o2.getCollectionTime()).compareTo(String.valueOf(o1.getCollectionTime()));
										}
									});
									// Page 1 replaces everything loaded so far; later pages are
									// appended after the existing rows.
									if (num == 1) {
										data.clear();
									}
									data.addAll(mlist);
									if (num == 1) {
										adapter = new MyCollectionAdapter(mContext);
										recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
										recyclerview.setHasFixedSize(true);
										recyclerview.setAdapter(adapter);
										adapter.setRcvClickDataList(data);//刷新数据
									} else {
										// Only the new rows go to the adapter here, while data
										// keeps every loaded page for click lookups.
										adapter.onDateChange(mlist);
									}
									// The listener is set again after every reply, since a page-1
									// reply replaces the adapter.
									adapter.setOnItemClickListener(MyItemClickListener);
								} else {
									// A missing list on a later page leaves the shown rows alone.
									// A non-null but empty list on page 1 shows an empty list
									// rather than the empty view.
									if (mlist == null && num == 1) {
										ll_empty.setVisibility(View.VISIBLE);
										swipeRefreshLayout.setVisibility(View.GONE);
									}
								}

							}

						});

			}

		} catch (Exception e) {
			Log.e(TAG, "Exception:" + e.getMessage());
		}
	}

	/**
	 * item监听
	 */
	private MyCollectionAdapter.OnItemClickListener MyItemClickListener = new MyCollectionAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, MyCollectionAdapter.ViewName name, int position) {
			Intent intent = new Intent(getActivity(), ListItemDetailActivity.class);
			// position is used as an index into data, which holds all loaded pages in the order
			// they were appended.
			intent.putExtra("url", data.get(position).getOriginurl());
			intent.putExtra("idd", String.valueOf(data.get(position).getId()));
			intent.putExtra("title", data.get(position).getTitle());
			startActivity(intent);
		}
	};

}
