/*
 * Lists the user's messages in a paged RecyclerView with pull-to-refresh, load-more on scroll and
 * long-press delete. Every load goes through sysData(page). Page 1 clears the shared data list and
 * builds a new adapter, and later pages append to it. num holds the last page requested, and both
 * refresh and a successful delete reset it to 1. mlist holds the most recent page and decides
 * whether scrolling asks for another page. ll_empty replaces the list when page 1 comes back empty
 * or with a status other than "1".
 */
package com.sx.themasseskpclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.MessageListAdapter;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.MessageListBean;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MessageListActivity extends BaseActivity implements MessageListAdapter.OnItemClickListener, MessageListAdapter.OnLongClickListener,View.OnClickListener{
    private static final String TAG = "MessageListActivity";
    public Context mContext;
    private FrameLayout fl_back;
    private RecyclerView recyclerview;
    private MessageListAdapter adapter;
    /**
     * mlist is the page most recently returned. data is the accumulated list handed to the adapter
     * when page 1 loads.
     */
    private List<MessageListBean.DataBeanX.DataBean> mlist;
    private List<MessageListBean.DataBeanX.DataBean> data=new ArrayList<MessageListBean.DataBeanX.DataBean>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page number sent as pageNum.
     */
    private int num=1;//刷新页数
    private LinearLayout ll_empty;
    private int count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        mContext = this;
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this,R.color.maincolor2));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        initData();
    }


    private void initData() {
        //设置刷新时，动画中的颜色，可设置四个。
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        if (!data.isEmpty()){
            data.clear();
        }
        num=1;
        sysData(num);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first removes the old rows at once, before page 1 is
                // fetched again.
                if (!data.isEmpty()){
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                //刷新后仍然显示第一页
                num=1;
                sysData(num);
                //1秒后手动取消刷新动画
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);

            }
        });

        //上拉加载数据
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //正在加载
                adapter.setLoadState(adapter.LOADING);
                // A page of more than 9 items counts as full. For example, a last page of 10
                // requests page num+1, while a last page of 7 shows the end marker.
                // LOADING_COMPLETE is set right after the request is sent, not when its response
                // arrives.
                if (mlist.size()>9){
                    //加载更多
                    Log.e(TAG,"加载更多");
                    num=num+1;
                    sysData(num);
                    //加载完成
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }else {
                    //显示加载到底的提示
                    adapter.setLoadState(adapter.LOADING_END);
                }
            }
        });
    }



    //消息列表
    private void sysData(final int page){
        // The token is read directly from the login preferences. Without one, no request is made
        // and the screen stays as it is.
        SharedPreferences sp = getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = sp.getString("token","");
        if (!TextUtils.isEmpty(token)) {
            OkGo.<String>post(Urls.MESSAGELIST)
                    .headers("auth_token",token)
                    .params("pageNum",page)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, "消息列表-----" + response.body());
                            MessageListBean bean = getGson().fromJson(response.body(), MessageListBean.class);
                            String status = bean.getStatus();
                            // A page counts only when the status is "1" and it has items. For
                            // pages after the first, an empty or failed page is ignored, so the
                            // rows already shown stay.
                            if ("1".equals(status)&&bean.getData().getData().size()>0){
                                mlist = bean.getData().getData();
                                ll_empty.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                if (page == 1) {
                                    data.clear();
                                }
                                data.addAll(mlist);
                                if (page==1){
                                    // A new adapter is built on each page-1 load, with this
                                    // activity serving as both its click listener and its
                                    // long-click listener.
                                    adapter = new MessageListAdapter(mContext,MessageListActivity.this,MessageListActivity.this);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerview.setHasFixedSize(true);
                                    recyclerview.setAdapter(adapter);
                                    adapter.setRcvClickDataList(data);
                                }else {
                                    // Later pages pass only the new items to the adapter's
                                    // onDateChange, while data also keeps them through addAll.
                                    adapter.onDateChange(mlist);
                                }

                            }else if (page==1){
                                ll_empty.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }



    @Override
    public void onItemClick(int id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // No break is needed because this is the only case.
            case R.id.fl_back:
                //返回
                finish();
        }
    }

    /**
     * 长按消息时弹出对话框，确认后删除该消息并刷新列表。
     */
    @Override
    public void onLongItemClick(final int id) {
        // Builds a centered dialog from dialog_style2. tv_contain confirms the delete and
        // tv_cancel only dismisses the dialog.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_style2, null);
        TextView tv_cancel= (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_contain=(TextView) inflate.findViewById(R.id.tv_contain);

        tv_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                final String token = getToken();
                if (!TextUtils.isEmpty(token)) {
                    //删除消息
                    OkGo.<String>post(Urls.DELETEMESSAGE)
                            .headers("auth_token",token)
                            .params("ids",id)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.e(TAG,"消息删除----"+response.body());
                                    CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                                    String status = bean.getStatus();
                                    // On status "1" the list reloads from page 1, but only if data
                                    // held rows. The server's msg is shown as a toast in either
                                    // case.
                                    if ("1".equals(status)){
                                        if (!data.isEmpty()){
                                            data.clear();
                                            //刷新后仍然显示第一页
                                            num=1;
                                            sysData(num);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    Toast.makeText(MessageListActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();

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
        // Without a window the dialog is never shown.
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();

    }
}
