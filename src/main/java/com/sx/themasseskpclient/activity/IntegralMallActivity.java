/*
 * Fetches the points-mall product list and shows it in a three-column grid. The user's token is
 * sent as a form parameter. Tapping an item opens IntegralDetailActivity with that product's id.
 * Parsing and grid setup run inside one try block, so any failure there is reported with a toast.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.adapter.IntegralMallAdapter;
import com.sx.themasseskpclient.bean.IntegralMallBean;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class IntegralMallActivity extends BaseActivity implements View.OnClickListener{


    private static final String TAG = "IntegralMallActivity";
    private RecyclerView rl_jfdh;
    private IntegralMallAdapter adapter;
    /**
     * Backing list given to the adapter. initData runs once, from onCreate, so it holds exactly
     * the items of the single reply.
     */
    private List<IntegralMallBean.DataBean.ListBean> data = new ArrayList<>();
    /**
     * The list from the reply. The click handler reads ids from it, and its positions match those
     * in data because data was empty before addAll.
     */
    private List<IntegralMallBean.DataBean.ListBean> mList;
    private FrameLayout fl_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralmall);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        rl_jfdh = (RecyclerView) findViewById(R.id.rl_jfdh);
        fl_back.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // The token goes in the form body as auth_token. The grid is built only after a successful
        // reply, so it stays empty on failure.
        OkGo.<String>post(Urls.INTEGRALMALLLIST)
                .params("auth_token",getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG,"商城首页---"+response.body());
                       try {
                           IntegralMallBean integralMallBean = getGson().fromJson(response.body(), IntegralMallBean.class);
                           String status = integralMallBean.getStatus();
                           // A status other than "1" leaves the grid unset and shows no message.
                           if("1".equals(status)){
                               mList = integralMallBean.getData().getList();
                               data.addAll(mList);
                               adapter = new IntegralMallAdapter(IntegralMallActivity.this);
                               // The span count of 3 places positions 0 to 2 in the first row, 3
                               // to 5 in the second, and so on.
                               GridLayoutManager linearLayoutManager = new GridLayoutManager(IntegralMallActivity.this,3);
                               rl_jfdh.setLayoutManager(linearLayoutManager);
                               rl_jfdh.setHasFixedSize(true);
                               rl_jfdh.setAdapter(adapter);
                               adapter.setGridDataList(data);
                               adapter.setOnItemClickListener(new IntegralMallAdapter.OnRecyclerItemClickListener() {
                                   @Override
                                   public void onItemClick(View view, int position) {
                                       Intent intent = new Intent(IntegralMallActivity.this,IntegralDetailActivity.class);
                                       // The numeric id is turned into a String because
                                       // IntegralDetailActivity reads it with getStringExtra.
                                       intent.putExtra("id",String.valueOf(mList.get(position).getId()));//商品id
                                       startActivity(intent);
                                   }
                               });
                           }
                       }catch (Exception e){
                           Log.e(TAG,"Exception:"+e.getMessage());
                           Toast.makeText(IntegralMallActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                       }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        }
    }
}
