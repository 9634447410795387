/*
 * Shows the user's answer history. One token-authorised request runs on creation, and its reply is
 * parsed as a JSON array of DatijlBean entries. If there are entries they fill the list through
 * DatijlAdapter; otherwise the empty-state layout is shown instead.
 */
package com.sx.themasseskpclient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.DatijlAdapter;
import com.sx.themasseskpclient.bean.DatijlBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class DatijlActivity extends BaseActivity {

    private static final String TAG = "DatijlActivity";
    private FrameLayout fl_back;
    private ListView listview;
    private LinearLayout ll_empty;
    private DatijlAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datijl);
        StateAppBar.translucentStatusBar(this,true);
        listview = findViewById(R.id.list);
        ll_empty = findViewById(R.id.ll_empty);
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sysData();
    }

    /**
     * Fetches and shows the answer records, switching between the list and the empty view.
     */
    private void sysData(){
        String token = getToken();
        OkGo.<String>post(Urls.ITEMANSWERJL)
            .headers("auth_token", token)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e(TAG, "答题记录------" + response.body());
                    Gson gson = new Gson();
                    // This list is created but never filled; the parsed list below is the one
                    // shown.
                    List<DatijlBean> dataList = new ArrayList<DatijlBean>();
                    // An anonymous TypeToken subclass keeps the generic element type so Gson can
                    // build DatijlBean objects instead of untyped maps.
                    Type listType = new TypeToken<List<DatijlBean>>(){}.getType();
                    // If the body is empty, Gson returns null, which is handled by the null check
                    // below as an empty history.
                    ArrayList<DatijlBean> mlist = (ArrayList<DatijlBean>) gson.fromJson(response.body(),listType);
                    // Only one of the list and the empty view is ever visible, and a non-empty
                    // result replaces the adapter.
                    if(mlist!=null && mlist.size()>0){
                        ll_empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter = new DatijlAdapter(DatijlActivity.this, mlist);
                        listview.setAdapter(adapter);
                    }else{
                        ll_empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                }
            });

    }
}
