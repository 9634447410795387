/*
 * Loads one mall product by the "id" intent extra and fills the image, credits, name, description
 * and a stock and delivery line from the server's reply. The credits and product name are kept in
 * fields so the exchange button can pass them, with the id, to ComfirmOrderActivity. If the
 * reply's status is not "1", nothing is filled in, and the button does nothing.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.IntegralDetailBean;
import com.sx.themasseskpclient.net.Urls;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener{


    private static final String TAG = "IntegralDetailActivity";
    private ImageView img_spdetail;
    private FrameLayout fl_back;
    private TextView tv_jf;
    private TextView tv_jfname;
    private TextView tv_content;
    private Button btn_ljdh;
    /**
     * Product id from the intent extra. It is sent with the detail request and passed on unchanged
     * to the order screen.
     */
    private String id;
    private int credits;
    /**
     * Stays null until a successful reply sets it. onClick uses that as its sign that the data has
     * loaded.
     */
    private String productname;
    private TextView tv_js;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integraldetail);
        img_spdetail = (ImageView) findViewById(R.id.img_spdetail);
        tv_jf = (TextView) findViewById(R.id.tv_jf);
        tv_jfname = (TextView) findViewById(R.id.tv_jfname);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_js = (TextView) findViewById(R.id.tv_js);

        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        btn_ljdh = (Button) findViewById(R.id.btn_ljdh);
        btn_ljdh.setOnClickListener(this);
        fl_back.setOnClickListener(this);

        // The request starts only after all views are bound, because its callback writes into
        // them.
        id = getIntent().getStringExtra("id");
        initData();
    }

    private void initData() {
        OkGo.<String>post(Urls.INTEGRALMALLDETAIL)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG,"商品详情---"+response.body());
                        IntegralDetailBean integralDetailBean = getGson().fromJson(response.body(), IntegralDetailBean.class);
                        String status = integralDetailBean.getStatus();
                        if("1".equals(status)){
                            //图片
                            String photo = integralDetailBean.getData().getPhoto();
                            // A non-empty photo name is joined to Urls.INDEX under
                            // uploadFiles/photo/. Otherwise a bundled placeholder image is shown.
                            if(!TextUtils.isEmpty(photo)){
                              String  imgurl = Urls.INDEX + "uploadFiles/photo/" + photo;
                                Glide.with(IntegralDetailActivity.this).load(imgurl).into(img_spdetail);
                            }else{
                                Glide.with(IntegralDetailActivity.this).load(R.mipmap.img_dadh).into(img_spdetail);
                            }

                           //所需积分
                            credits = integralDetailBean.getData().getCredits();
                            // Appending "" turns the int into text. Passing an int directly to
                            // setText would be read as a resource id.
                            tv_jf.setText(credits + "");
                            //商品名称
                            productname = integralDetailBean.getData().getProductname();
                            tv_jfname.setText(productname);
                            //详情内容
                            String content = integralDetailBean.getData().getContent();
                            tv_content.setText(content);
                            //库存量   配送方式distribution    0无需物流   其余物流配送
                            int stock = integralDetailBean.getData().getStock();
                            int distribution = integralDetailBean.getData().getDistribution();
                            String dis = "";
                            // A value of 0 shows 无需物流, and every other value shows 物流配送. For
                            // example, stock 5 with distribution 2 shows 库存量：5    配送方式：物流配送.
                            if(distribution==0){
                                dis = "无需物流";
                            }else{
                                dis = "物流配送";
                            }
                            tv_js.setText("库存量：" + stock + "    " + "配送方式：" + dis);


                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ljdh:
                if (productname == null) { //商品详情未加载
                    break;
                }
                Intent intent = new Intent(this,ComfirmOrderActivity.class);
                intent.putExtra("id",id);//商品id
                intent.putExtra("productname",productname);//商品名称
                // Credits are passed as a String extra, so the order screen must read them with
                // getStringExtra.
                intent.putExtra("credits",String.valueOf(credits));//积分
                startActivity(intent);
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }
}
