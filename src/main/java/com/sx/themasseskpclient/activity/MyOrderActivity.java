/*
 * Shows the user's orders as four tabs: all, cancelled, completed and awaiting redemption. Each
 * tab is backed by its own fragment in a CustomViewPager, which is handed to the adapter and then
 * linked to the TabLayout. The back button closes the screen.
 */
package com.sx.themasseskpclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.FourItemspageAdapter;
import com.sx.themasseskpclient.fragment.AllOrderFragment;
import com.sx.themasseskpclient.fragment.CancelOrderFragment;
import com.sx.themasseskpclient.fragment.CompleteOrderFragment;
import com.sx.themasseskpclient.fragment.WaitforOrderFragment;
import com.sx.themasseskpclient.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity{

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private FrameLayout fl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);

        viewPager=(CustomViewPager)findViewById(R.id.viewpager);
        tabLayout=(TabLayout) findViewById(R.id.tablayout);
        fl_back=(FrameLayout)findViewById(R.id.fl_back);

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The fragments are added in the same order as the tab titles passed to the adapter below.
        List<Fragment>  fragments = new ArrayList<>();
        fragments.add(new AllOrderFragment());
        fragments.add(new CancelOrderFragment());
        fragments.add(new CompleteOrderFragment());
        fragments.add(new WaitforOrderFragment());



        FourItemspageAdapter adapter=new FourItemspageAdapter(getSupportFragmentManager(),fragments,new String[]{"全部","已取消","已完成","待兑换"});
        viewPager.setScanScroll(false);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so TabLayout builds its tabs from the page titles of the
        // adapter that is already set.
        tabLayout.setupWithViewPager(viewPager);

    }

}
