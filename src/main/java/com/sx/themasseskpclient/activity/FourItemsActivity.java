/*
 * Shows four pages in a tabbed ViewPager: collections, comments, browsing history and followed
 * items. The page that opens first comes from the "index" intent extra. Both the title bar text
 * and the delete link follow the current page, and the delete link is shown only on the
 * browsing-history page. Tapping it posts a clear-history request with the user's token. On
 * success, an EventBus string event tells subscribers to refresh.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.FourItemspageAdapter;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.fragment.BrowseHistoryFragment;
import com.sx.themasseskpclient.fragment.MyCollectionFragment;
import com.sx.themasseskpclient.fragment.MyCommentsFragment;
import com.sx.themasseskpclient.fragment.MyConcernFragment;
import com.sx.themasseskpclient.utils.ToastUtil;
import com.sx.themasseskpclient.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.sx.themasseskpclient.net.Urls;

public class FourItemsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "FourItemsActivity";
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private FrameLayout fl_back;
    private TextView tv_title_xx;
    private TextView tv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fouritems);

        /**
         * 设置状态栏颜色
         */
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this
                , R.color.maincolor3));

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        tv_title_xx = (TextView) findViewById(R.id.tv_title_xx);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // Only tv_delete uses this activity's onClick. The back frame has its own inline listener.
        tv_delete.setOnClickListener(this);

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // The index arrives as a string. A missing or non-numeric extra makes parseInt throw, so
        // callers must send "0" to "3".
        int index =  Integer.parseInt(intent.getStringExtra("index"));
        Log.e(TAG,"INDEX---"+index);



        // The list order sets the page positions: 0 collection, 1 comments, 2 history, 3 concern.
        // The title array and the index checks below depend on this same order.
        List<Fragment> list = new ArrayList<>();
        MyCollectionFragment myCollectionFragment = new MyCollectionFragment();//我的收藏
        MyCommentsFragment myCommentsFragment = new MyCommentsFragment();//我的评论
        BrowseHistoryFragment browseHistoryFragment = new BrowseHistoryFragment();//浏览历史
        list.add(myCollectionFragment);
        list.add(myCommentsFragment);
        list.add(browseHistoryFragment);
        list.add(new MyConcernFragment());//我的关注
        String[] title = new String[]{"我的收藏", "我的评论", "浏览历史", "我的关注"};
        // The adapter receives the title array, which is where the tab labels set by
        // setupWithViewPager come from.
        FourItemspageAdapter headerVpAdapter = new FourItemspageAdapter(getSupportFragmentManager(), list, title);
        viewPager.setScanScroll(false);
        viewPager.setAdapter(headerVpAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt returns null for a position outside 0 to 3, so an out-of-range index fails
        // here.
        tabLayout.getTabAt(index).select();
        // This replaces the pager's single page-change listener and does not add to it. It keeps
        // the title and the delete link in step whenever the page changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                if(i==0){
                    tv_title_xx.setText("我的收藏");
                    tv_delete.setVisibility(View.GONE);
                }else if(i==1){
                    tv_title_xx.setText("我的评论");
                    tv_delete.setVisibility(View.GONE);
                }else if(i==2){
                    tv_title_xx.setText("浏览历史");
                    // Page 2 (browsing history) is the only page that shows the delete link.
                    tv_delete.setVisibility(View.VISIBLE);
                }else if(i==3){
                    tv_title_xx.setText("我的关注");
                    tv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Same mapping as onPageSelected. It is applied by hand because the tab was selected
        // before the listener above was attached, so that listener never saw the first page. For
        // example, index 2 shows 浏览历史 and the delete link at once.
        if(index==0){
            tv_title_xx.setText("我的收藏");
            tv_delete.setVisibility(View.GONE);
        }else if(index==1){
            tv_title_xx.setText("我的评论");
            tv_delete.setVisibility(View.GONE);
        }else if(index==2){
            tv_title_xx.setText("浏览历史");
            tv_delete.setVisibility(View.VISIBLE);
        }else if(index==3){
            tv_title_xx.setText("我的关注");
            tv_delete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                //清空浏览记录
                OkGo.<String>post(Urls.DELETEHISTORY).headers("auth_token", getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "清空浏览记录---" + response.body());
                                CommonBean2 commonBean = getGson().fromJson(response.body(), CommonBean2.class);
                                String status = commonBean.getStatus();
                                if ("1".equals(status)) {
                                    //发消息让浏览记录Fragment刷新
                                    EventBus.getDefault().post("BrowseHistoryFragment");
                                    ToastUtil.showImageToas3(FourItemsActivity.this,"已清空");
                                }else{
                                    Toast.makeText(FourItemsActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                break;
            default:
                break;
        }
    }

}
