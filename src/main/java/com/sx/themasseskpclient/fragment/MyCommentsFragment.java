/*
 * Shows the signed-in user's comments as a paged list, with pull-to-refresh and load-more on
 * scroll. Paging works as on the collection screen, sharing its layout and its num/data/mlist
 * roles. Rows keep server order because nothing sorts them. A tap is routed by the tapped view's
 * id: the row opens the detail screen, and the delete icon opens a confirm dialog. Confirming
 * posts the comment id and isOther, and a status of "1" reloads from page 1.
 */
package com.sx.themasseskpclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.adapter.MyCommentsAdapter;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.MyCommentBean2;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MyCommentsFragment extends BaseFragment {
	private static final String TAG = "MyCommentsFragment";
	private SwipeRefreshLayout swipeRefreshLayout;
	public Context mContext;
	private RecyclerView recyclerview;
	private MyCommentsAdapter adapter;
	private String idd;
	private List<MyCommentBean2.DataBean> mlist;
	private List<MyCommentBean2.DataBean> data = new ArrayList<>();
	/**
	 * num is the page last requested. Reply callbacks read this field rather than their own page
	 * argument, so a reply counts as page 1 only if num is 1 when it arrives.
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

		// Reuses the collection layout, so the swipe, list and empty-view ids must exist there.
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

		// Clears rows from an earlier view so the first page starts empty.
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
					// data is filled only after a page-1 reply has assigned adapter, so adapter is
					// set here.
					adapter.notifyDataSetChanged();// 通知adapter进行界面的刷新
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

		// 为recyclerview对象添加滑动监听器
		recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore() {
				//修改上拉加载更多的状态为：正在加载更多
				adapter.setLoadState(adapter.LOADING);
				// Ten or more rows mean the page was full and another may follow. Fewer rows, or
				// no list yet, shows the end state.
				if (mlist != null && mlist.size() > 9) {
					Log.e(TAG, "加载更多");
					num = num + 1;
					sysData(num);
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

			// With an empty token no request is sent and the screen stays as it was.
			if (!accessToken.isEmpty()) {
				OkGo.<String>post(Urls.COMMENTLIST)
						.headers("auth_token", accessToken)
						.params("pageNum", numb)
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
								Log.e(TAG, "我的评论----- " + response.body());
								MyCommentBean2 bean = getGson().fromJson(response.body(), MyCommentBean2.class);
								// Rows are used in the order the server returns them; unlike the
								// collection screen, nothing sorts them.
								mlist = bean.getData();
								if (mlist != null) {
									ll_empty.setVisibility(View.GONE);
									swipeRefreshLayout.setVisibility(View.VISIBLE);
									// Page 1 discards earlier rows and later pages append, so data
									// always holds all loaded pages in order.
									if (num == 1) {
										data.clear();
									}
									data.addAll(mlist);
									if (num == 1) {
										adapter = new MyCommentsAdapter(mContext);
										recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
										recyclerview.setHasFixedSize(true);
										recyclerview.setAdapter(adapter);
										adapter.setRcvClickDataList(data);//刷新数据
									} else {
										// Later pages pass only the new rows to the adapter, while
										// data grows for click lookups.
										adapter.onDateChange(mlist);
									}
									// Set on every reply because a page-1 reply creates a new
									// adapter.
									adapter.setOnItemClickListener(MyItemClickListener);
								} else {
									// Only an absent list on page 1 swaps in the empty view; on
									// later pages the shown rows stay.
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
	private MyCommentsAdapter.OnItemClickListener MyItemClickListener = new MyCommentsAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, MyCommentsAdapter.ViewName name, final int position) {
			// The adapter reports which child view was tapped. Any id other than the row or the
			// delete icon does nothing.
			switch (view.getId()) {
				case R.id.ll_item:
					Intent intent1 = new Intent(getActivity(), ListItemDetailActivity.class);
					intent1.putExtra("url", data.get(position).getOriginurl());
					intent1.putExtra("idd", String.valueOf(data.get(position).getId()));
					intent1.putExtra("title", data.get(position).getTitle());
					startActivity(intent1);
					break;
				case R.id.img_pl_delete:
					//删除
					final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
					// A new dialog and layout are built on each tap, so listeners never carry over
					// between taps.
					View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_style4, null);//加载自定义的布局文件
					((TextView) inflate.findViewById(R.id.tv_content)).setText("确定删除评论？");
					((LinearLayout) inflate.findViewById(R.id.ll_detail)).setVisibility(View.GONE);
					TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
					TextView tv_contain = inflate.findViewById(R.id.tv_contain);
					tv_contain.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog closes before the request is sent, so it does not wait on
							// the network.
							dialog.dismiss();
							SharedPreferences sp = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
							// Unlike sysData, this path sends the request even when the stored
							// token is empty.
							final String usernameno = sp.getString("token", "");
							OkGo.<String>post(Urls.DELETECOMMENT)
									.headers("auth_token", usernameno)
									.params("id", data.get(position).getCommentId())
									.params("isOther", data.get(position).getIsOther())
									.execute(new StringCallback() {
										@Override
										public void onSuccess(Response<String> response) {
											Log.e("MyCommentsAdapter", "评论删除---" + response.body());
											CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
											// Only status "1" triggers a reload. The server's msg
											// is shown as a toast in every case.
											if ("1".equals(bean.getStatus())) {
												// 判断list是否“不为空”
												if (!data.isEmpty()) {
													// No adapter notify is needed here: num becomes 1,
													// so the reply builds a fresh adapter over data.
													data.clear();// 清空list（因为要重新赋值）
												}
												num = 1;
												sysData(num);
											}
											Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
										}

									});

						}
					});
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(inflate);

					Window dialogWindow = dialog.getWindow();
					// With no window the dialog is never shown, and the listeners just attached go
					// unused.
					if (dialogWindow == null) {
						return;
					}
					dialogWindow.setGravity(Gravity.CENTER);

					dialog.show();
					break;
			}
		}
	};

}
