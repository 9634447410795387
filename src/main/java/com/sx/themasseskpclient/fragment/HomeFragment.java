/*
 * Sets up the home screen's tab strip. When a network connection is present, the tab list comes
 * from the DICLIST endpoint, and a FragmentPagerAdapter makes one FragmentTitle per tab, passing
 * each tab's position, name and value. Without a connection, the main layout is hidden and a
 * pull-to-refresh placeholder with a retry text is shown instead. The placeholder's pull, the
 * retry text and a posted EventBus String equal to REFRESH all reload the tabs through sysData.
 * The fragment registers with EventBus when its view is built and unregisters in onDestroy, where
 * it also cancels a pending tab request.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ChangeInfoActivity;
import com.sx.themasseskpclient.activity.SearchActivity;
import com.sx.themasseskpclient.bean.CityBean;
import com.sx.themasseskpclient.bean.DisListBean;
import com.sx.themasseskpclient.utils.NetworkConnectUtil;
import com.sx.themasseskpclient.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.sx.themasseskpclient.net.Urls;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Used both as the EventBus message that triggers a reload and as the OkGo tag that onDestroy
     * cancels.
     */
    public static final String REFRESH = "HomeFragment";
    private static final String TAG = "HomeFragment";
    private CustomViewPager viewPager;
    private TabLayout tableLayout;
    private ImageView img_search,img_grzx;
    private OptionsPickerView pvCityOptions;
    /**
     * This layout is the offline placeholder; it is only visible when there is no connection, so
     * pulling it is the retry gesture.
     */
    private SwipeRefreshLayout swiperefresh;
    private LinearLayout ll_main;
    private TextView tv_cxjz;
    private ArrayList<CityBean> cityItem = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(mContext, R.layout.fragment_home, null);

        // onCreateView can run more than once for the same instance, and EventBus throws if the
        // same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        viewPager=(CustomViewPager)view.findViewById(R.id.viewpager);
        tableLayout=(TabLayout)view.findViewById(R.id.tablayouta);
        img_search=(ImageView)view.findViewById(R.id.img_search);
        img_grzx=(ImageView)view.findViewById(R.id.img_grzx);
        ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
        swiperefresh=(SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeColors(Color.parseColor("#168BF6"));
        tv_cxjz=(TextView)view.findViewById(R.id.tv_cxjz);
        tv_cxjz.setOnClickListener(this);

        img_grzx.setOnClickListener(this);
        img_search.setOnClickListener(this);
        // Connected: show the tabs and start loading them. Offline: show only the placeholder; no
        // request is made.
        if (NetworkConnectUtil.isNetworkConnected(mContext)){
            ll_main.setVisibility(View.VISIBLE);
            swiperefresh.setVisibility(View.GONE);
            sysData();
        }else {
            ll_main.setVisibility(View.GONE);
            swiperefresh.setVisibility(View.VISIBLE);
        }


        return view;
    }
    /**
     * 分组标签
     */
    private void sysData() {

        // The tag lets onDestroy cancel this request if it is still pending.
        OkGo.<String>post(Urls.DICLIST).tag(REFRESH).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e(TAG,"新闻列表----- "+response.body());
                DisListBean bean = getGson().fromJson(response.body(), DisListBean.class);
                final List<String> titlelist=new ArrayList<>();
                final List<String> valuelist=new ArrayList<>();

                // A non-empty stored token is treated as logged in.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "");
                Log.e(TAG,"token推荐------"+token);

                // 已登录时在最前面加上“推荐”标签
                if (!TextUtils.isEmpty(token)){
                    titlelist.add("推荐");
                    // Index 0 then holds 推荐, which FragmentTitle shows with its position-0 layout;
                    // when logged out, the first dictionary tab takes index 0 and gets that layout
                    // instead.
                    valuelist.add("000");
                }

                // Copies name and value pairs in order for the first getCount() entries, so the
                // two lists grow together.
                for (int i=0;i<bean.getCount();i++){
                    titlelist.add(bean.getList().get(i).getName());
                    valuelist.add(bean.getList().get(i).getValue());
                }

                // getItem reads titlelist and valuelist by the same index, so both must stay the
                // same length. Each reload builds a new adapter that replaces the previous one;
                // its page ids follow each tab's position and value, so a reload with other tabs
                // (after logging in or out) makes new pages instead of re-attaching the old ones.
                FragmentPagerAdapter mAdapter=new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {

                        FragmentTitle fragment=new FragmentTitle();
                        Bundle bundle=new Bundle();
                        bundle.putInt("position",position);
                        bundle.putString("title",titlelist.get(position));
                        bundle.putString("value",valuelist.get(position));
                        fragment.setArguments(bundle);
                        return fragment;
                    }

                    @Override
                    public long getItemId(int position) {
                        // Example: position 1 with value "abc" gives "1abc".hashCode().
                        return (position + valuelist.get(position)).hashCode();
                    }

                    @Override
                    public int getCount() {
                        return titlelist.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return titlelist.get(position);
                    }
                };

                viewPager.setAdapter(mAdapter);
                // Rebuilds the tabs from the adapter's page titles, so the strip always matches
                // the latest list.
                tableLayout.setupWithViewPager(viewPager);

            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Only a failed request shows this message; the tab strip keeps whatever it showed
                // before.
                Toast.makeText(mContext,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // Behaves like tapping the retry text, but without the toast; the spinner is hidden after
        // one second either way.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isnet = NetworkConnectUtil.isNetworkConnected(mContext);
                Log.e(TAG,"isnet--"+isnet);
                if (isnet){
                    sysData();
                    ll_main.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.GONE);
                }else {
                    ll_main.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                }
                swiperefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swiperefresh != null && swiperefresh.isRefreshing()){
                            swiperefresh.setRefreshing(false);
                        }
                    }
                },1000);
            }
        });
    }



    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void HomeFragment(String tag) {

        if (tag.equals(REFRESH)){
            sysData();
        }

    }

    /**
     * Unregistering in onDestroy keeps the fragment subscribed while its view is torn down and
     * rebuilt. A tab request still on its way is cancelled, as its answer needs the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(REFRESH);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            // Opens the profile-editing screen only when a token is stored; with no token the tap
            // does nothing.
            case R.id.img_grzx:

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "");
                if (!TextUtils.isEmpty(token)){
                    startActivity(new Intent(getActivity(), ChangeInfoActivity.class));
                }

                break;
            case R.id.tv_cxjz:

                // Connectivity is checked again on every tap, so the retry only sends a request
                // once a connection exists.
                boolean isnet = NetworkConnectUtil.isNetworkConnected(mContext);
                Log.e(TAG,"isnet--"+isnet);
                if (isnet){
                    sysData();
                    ll_main.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.GONE);
                }else {
                    ll_main.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext,"请先连接网络",Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }


}
