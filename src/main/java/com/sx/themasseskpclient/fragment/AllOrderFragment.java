/*
 * Shows the signed-in user's orders as a paged list and lets a long press delete one. sysData
 * posts the stored token and a page number to the order-list endpoint. A reply for page 1 builds a
 * fresh adapter over the shared data list, and a reply for a later page hands only its new rows to
 * the existing adapter. The initial load, pull-to-refresh and a successful delete all reset num to
 * 1 and reload, while scrolling to the end asks for num + 1. The fields num, data, mlist and
 * adapter are shared by all of these callbacks.
 */
package com.sx.themasseskpclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.AllOrderAdapter;
import com.sx.themasseskpclient.bean.AllOrderBean;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class AllOrderFragment extends BaseFragment implements AllOrderAdapter.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private static final String TAG = "AllOrderFragment";

    private RecyclerView recyclerview;

    private AllOrderAdapter adapter;

    private Context context;

    /**
     * Every row loaded so far. It is cleared whenever page 1 is requested again, grows as later
     * pages arrive, and is handed whole to the adapter on page 1.
     */
    private List<AllOrderBean.DataBeanX.DataBean> data = new ArrayList<>();

    /**
     * Page currently being requested, starting at 1. The response handler reads this field, not
     * the page number that was sent, to decide between rebuilding the adapter and appending to it.
     */
    private int num = 1;

    /**
     * Rows of the latest reply with status "1". Its size decides whether scrolling asks for
     * another page, and it stays null until such a reply arrives.
     */
    private List<AllOrderBean.DataBeanX.DataBean> mlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter, the delete dialog and the toasts all use the activity captured here.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, layout_ attributes on the layout's root element are ignored.
        View view = View.inflate(mContext, R.layout.fragment_allorder, null);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));

        // data lives as long as the fragment and may still hold rows when the view is rebuilt, so
        // it is emptied before page 1 is fetched again.
        if (!data.isEmpty()) {
            data.clear();
        }
        num = 1;
        sysData(num);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // data only becomes non-empty in the same callback that creates the adapter, so
                // adapter is set whenever this branch runs. Notifying here blanks the list at
                // once, before the reload answers.
                if (!data.isEmpty()) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                num = 1;
                sysData(num);
                // The spinner is stopped after a fixed 1000 ms, whether or not the request has
                // answered by then.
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
                // A page of ten or more rows means more may follow. For example, 10 rows on page 2
                // lead to a request for page 3, while 7 rows mark the list as ended.
                // LOADING_COMPLETE is set right after the request is queued, before its reply
                // arrives.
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

    private void sysData(int numb) {
        try {
            // The request is sent only when a token has been saved. With an empty token nothing is
            // sent and the list stays as it is.
            SharedPreferences pref = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
            String token = pref.getString("token", "");
            if (!token.isEmpty()) {
                String url = Urls.ORDERLIST;
                // The token travels in the auth_token header and the page number as the pageNum
                // form field.
                OkGo.<String>post(url)
                        .headers("auth_token", token)
                        .params("pageNum", numb)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "订单列表----- " + response.body());
                                // Rows are used only when status is "1"; any other status leaves
                                // data, mlist and the adapter unchanged.
                                AllOrderBean bean = getGson().fromJson(response.body(), AllOrderBean.class);
                                String status = bean.getStatus();
                                if ("1".equals(status)) {
                                    mlist = bean.getData().getData();
                                    if (mlist != null) {
                                        // On page 1 the previous rows are dropped and the adapter
                                        // is rebuilt over the whole data list. On later pages only
                                        // the newly received rows are passed to onDateChange.
                                        if (num == 1) {
                                            data.clear();
                                        }
                                        data.addAll(mlist);
                                        if (num == 1) {
                                            // A new adapter is created on every page-1 load,
                                            // including refreshes and reloads after a delete, and
                                            // the layout manager is set again each time.
                                            adapter = new AllOrderAdapter(context, AllOrderFragment.this);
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
        } catch (Exception e) {
            // This catches failures while building or queuing the request, such as getActivity()
            // returning null when the fragment is not attached. onSuccess runs later, outside this
            // try block.
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(int id) {

    }

    /**
     * Asks for confirmation before deleting order idd. Only the confirm button sends the delete;
     * cancel just closes the dialog.
     */
    @Override
    public void onLongItemClick(final int idd) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_style4, null);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        tv_content.setText("确认删除订单吗？");
        TextView tv_sm = (TextView) inflate.findViewById(R.id.tv_sm);
        tv_sm.setText("删除订单后不可恢复，请慎重删除");
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_contain = (TextView) inflate.findViewById(R.id.tv_contain);
        tv_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog closes even when no token is stored and
                // nothing is sent.
                dialog.dismiss();
                SharedPreferences pref = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token = pref.getString("token", "");
                if (!TextUtils.isEmpty(token)){
                    String url = Urls.ORDERDELETE;
                    OkGo.<String>post(url)
                            .headers("auth_token", token)
                            .params("id", idd)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG, "删除订单----" + response.body());
                                    CommonBean2 bean= getGson().fromJson(response.body(), CommonBean2.class);
                                    String status = bean.getStatus();
                                    if ("0".equals(status)){

                                    }else if ("1".equals(status)){
                                        // After a successful delete the list is reloaded from page
                                        // 1 rather than removing the row locally, so num and the
                                        // rows start over.
                                        if (!data.isEmpty()){
                                            data.clear();
                                        }
                                        num = 1;
                                        sysData(num);
                                    }
                                    // The server's message is shown for every reply, whatever its
                                    // status.
                                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Without a window the dialog cannot be positioned, so it is never shown and the long
        // press has no visible effect.
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }
}
