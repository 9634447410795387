/*
 * Runs a single-choice quiz. Questions are fetched from the server once and shown one at a time as
 * radio buttons built at run time, and each answer is graded on the device against the question's
 * right-answer text. initData(int), the radio listener and onClick share nowIndex, bankBean,
 * rightKey, checked, checkid and jsonArray. For each question the user picks an option, submits it
 * (which grades it, adds a JSON record, shows the analysis and advances nowIndex), then presses
 * next to draw the question at nowIndex. After the last question tjda posts every record and shows
 * a result dialog; leaving early asks for confirmation first.
 */
package com.sx.themasseskpclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.DatiTjBean;
import com.sx.themasseskpclient.bean.ItemAnswerfiveBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.sx.themasseskpclient.net.Urls;

public class DatiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DatiActivity";
    private RadioGroup rg_dati;
    private TextView tv_type,tv_zqda,tv_tmjx,tv_content;
    private ImageView img_dtjl;//答题记录
    private FrameLayout fl_back;//返回
    private Button btn_tjda;//提交答案
    private Button btn_next;//下一题
    private LinearLayout ll_jx;//解析布局
    private TextView tv_item;//题目序号
    private TextView tv_title;//回答对吗
    private RadioButton button;
    private RadioButton tempButton;
    /**
     * Holds the text of the correct option, not its letter, so it can be compared directly with
     * checked.
     */
    private String rightKey = "";//正确答案
    /**
     * Holds the chosen option's text with its two-character letter prefix removed, so "B.xyz"
     * becomes "xyz"; it stays "" until an option is picked.
     */
    private String checked = "";//选中答案-A、B、C、D
    ItemAnswerfiveBean.DataBean.ItemBankBean bankBean;
    /**
     * Gets one record per submitted question and is sent whole by tjda.
     */
    JSONArray jsonArray = new JSONArray();//组装答题数据
    /**
     * Set to 1 for a correct answer and 0 for a wrong one, and written into each answer record.
     */
    int res;//判断对错
    private int itemid;//试题Id
    /**
     * Equals the chosen option's server id, because each radio button's view id is set to its
     * option id.
     */
    private int checkid;//选中答案-选项Id
    /**
     * Position of the question to draw next; the submit step advances it before the next button
     * draws it.
     */
    private int nowIndex = 0;//下标
    private List<ItemAnswerfiveBean.DataBean.ItemBankBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dati);
        StateAppBar.translucentStatusBar(this,true);
        rg_dati = findViewById(R.id.rg_dati);
        tv_type = findViewById(R.id.tv_type);
        tv_content = findViewById(R.id.tv_content);
        fl_back = findViewById(R.id.fl_back);
        btn_tjda = findViewById(R.id.btn_tjda);
        ll_jx = findViewById(R.id.ll_jx);
        tv_zqda = findViewById(R.id.tv_zqda);
        tv_tmjx = findViewById(R.id.tv_tmjx);
        btn_next = findViewById(R.id.btn_next);
        img_dtjl = findViewById(R.id.img_dtjl);
        tv_item = findViewById(R.id.tv_item);
        tv_title = findViewById(R.id.tv_title);
        img_dtjl.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_tjda.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        initData();
    }

    /**
     * Loads the question list with the saved token. The first question is drawn only if the list
     * has items, and any exception while parsing is caught, leaving the screen without a question.
     */
    public void initData(){
        String token = getToken();
        OkGo.<String>post(Urls.ITEMANSWERFIVE)
            .headers("auth_token", token)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Log.e(TAG, "出题(20190904)-----" + response.body());
                        ItemAnswerfiveBean itemAnswerbean = getGson().fromJson(response.body(),ItemAnswerfiveBean.class);
                        mList = itemAnswerbean.getData().getItemBank();
                        int size = itemAnswerbean.getData().getItemBank().size();
                        if(size>0){
                            nowIndex = 0;
                            initData(nowIndex);
                        }
                    } catch (Exception e) {
                    }

                }
            });
    }

    /**
     * Draws the question at index. Callers always pass nowIndex, so the last-question check below
     * works on the same value.
     */
    private void initData(int index){
        Log.e(TAG, "index-----" + index);
        // On the last question the analysis panel and submit button start hidden; the submit
        // button comes back once an option is checked.
        if(nowIndex == mList.size()-1){
            ll_jx.setVisibility(View.GONE);
            btn_tjda.setVisibility(View.GONE);
        }
        bankBean = mList.get(index);
        int ways = bankBean.getWays();
        int itemType = bankBean.getItemType();
        tv_type.setText("选择题（单选题）");
        tv_item.setText(index+1+"/"+mList.size()+"");//题目序号
        String content = bankBean.getContent();//题目内容
        tv_content.setText(content);
        rightKey = bankBean.getRightKey();
        //正确答案
        for(int j=0; j<bankBean.getItemOptionsList().size(); j++){
            String options = bankBean.getItemOptionsList().get(j).getOptions();//选项内容
            if(options.equals(rightKey)){
                if(j==0){
                    tv_zqda.setText("A."+rightKey);
                }else if(j==1){
                    tv_zqda.setText("B."+rightKey);
                }else if(j==2){
                    tv_zqda.setText("C."+rightKey);
                }else if(j==3){
                    tv_zqda.setText("D."+rightKey);
                }
            }
        }
        String analysis = bankBean.getAnalysis();
        Log.e(TAG, "analysis-----" + analysis);
        // A missing or empty analysis is shown with a placeholder text instead.
        if("".equals(analysis)||analysis==null){
            tv_tmjx.setText("题目解析：暂无解析");
        }else{
            tv_tmjx.setText("题目解析： "+analysis);
        }
        //题目ID
        itemid = bankBean.getId();
        //选择题答案
        rg_dati.removeAllViews();
        for(int i=0; i<bankBean.getItemOptionsList().size(); i++){
            button = new RadioButton(this);
            button.setBackgroundResource(R.drawable.radio_group_selector);//用自定义的选择器即可。
            button.setTextColor(getResources().getColorStateList(R.drawable.radiobtn_textcolor));
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));//取消原RadioButton的选择按钮的显示
            // Using the option id as the view id is what lets the listener recover checkid and
            // find the button again.
            button.setId(bankBean.getItemOptionsList().get(i).getId());
            // Only indices 0 to 3 get the letters A to D; a button at any later index gets no
            // text.
            if(i==0){
                button.setText("A."+bankBean.getItemOptionsList().get(0).getOptions());
            }else if(i==1){
                button.setText("B."+bankBean.getItemOptionsList().get(1).getOptions());
            }else if(i==2){
                button.setText("C."+bankBean.getItemOptionsList().get(2).getOptions());
            }else if(i==3){
                button.setText("D."+bankBean.getItemOptionsList().get(3).getOptions());
            }

            rg_dati.addView(button, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.
                WRAP_CONTENT);
            // The cast works because RadioGroup is a LinearLayout, so addView gave the button
            // LinearLayout parameters.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
            layoutParams.setMargins(13, 0, 13, 17);//4个参数按顺序分别是左上右下
            button.setLayoutParams(layoutParams);
        }

        //选取答案
        rg_dati.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //创建一个临时的radioButton
                tempButton=(RadioButton) findViewById(checkedId);
                // substring(2) removes the "A." style prefix so the text matches rightKey.
                checked = tempButton.getText().toString().substring(2);
                checkid = tempButton.getId();
                btn_tjda.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_dtjl://答题记录
                startActivity(new Intent(DatiActivity.this, DatijlActivity.class));
                break;
            case R.id.fl_back://返回
                showDialog();
                break;
            case R.id.btn_tjda://提交答案
                // Disables the options so the answer being graded can no longer change.
                disableRadioGroup(rg_dati);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                // The submit moment, formatted as yyyy-MM-dd HH:mm:ss, is sent as the record's
                // beginTime.
                final String currenttime = sdf.format(date);
                // The net effect is to add one to nowIndex. For example, with 5 questions,
                // submitting the fifth moves nowIndex from 4 to 5, which enters the final branch
                // below.
                nowIndex = ++nowIndex;
                Log.e(TAG, "nowIndex---" + nowIndex + ",mList.size()---" + mList.size());
                // Final question. Its record is added first, then a correct answer is posted at
                // once, while a wrong one shows the analysis and relabels the next button so that
                // pressing it posts the records.
                if(nowIndex >= mList.size()){
                    //先判断对错，再组装最后一题的数据
                    res = checked.equals(rightKey) ? 1 : 0;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("res", res);
                        json.put("itemId",itemid);
                        json.put("optionId", checkid);
                        json.put("beginTime", currenttime);
                        jsonArray.put(json);
                        Log.e(TAG, "jsonArray-----" + jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(checked.equals(rightKey)){
                        res = 1;
                        tjda(jsonArray);
                        tempButton.setBackgroundResource(R.drawable.radio_group_selector2);//改变背景颜色
                        tempButton.setTextColor(getResources().getColor(R.color.textcolor5));//改变字体颜色
                    }else{
                        res = 0;
                        tv_title.setText("答错了没关系，看看答案解析吧");
                        ll_jx.setVisibility(View.VISIBLE);
                        btn_next.setText("完成");
                        btn_tjda.setVisibility(View.GONE);
                        tempButton.setBackgroundResource(R.drawable.radio_group_selector3);//改变背景颜色
                        tempButton.setTextColor(getResources().getColor(R.color.btn_dati6));//改变字体颜色
                    }
                    // Leaves the switch so the per-question handling below does not add the final
                    // record a second time.
                    break;
                }
                Log.e(TAG, "nowIndex---" + nowIndex);
                // Only the chosen button is recoloured, green-style for a match and the
                // wrong-answer style otherwise; the correct option is shown in the analysis text.
                if(checked.equals(rightKey)){
                    res = 1;
                    tv_title.setText("答对了，看看答案解析吧");//回答对不对
                    Log.e(TAG, "button------" + button.getText().toString());
                    tempButton.setBackgroundResource(R.drawable.radio_group_selector2);//改变背景颜色
                    tempButton.setTextColor(getResources().getColor(R.color.textcolor5));//改变字体颜色
                }else{
                    res = 0;
                    tv_title.setText("答错了没关系，看看答案解析吧");
                    tempButton.setBackgroundResource(R.drawable.radio_group_selector3);//改变背景颜色
                    tempButton.setTextColor(getResources().getColor(R.color.btn_dati6));//改变字体颜色
                }

                Log.e(TAG, "button---" + rg_dati.getChildAt(0).getId());
                ll_jx.setVisibility(View.VISIBLE);
                // Hiding submit means each question gets at most one record.
                btn_tjda.setVisibility(View.GONE);
                //判断对错立即上传对错标识、题目id、答案id、开始答题时间
                JSONObject json = new JSONObject();
                try {
                    json.put("res", res);
                    json.put("itemId",itemid);
                    json.put("optionId", checkid);
                    json.put("beginTime", currenttime);
                    jsonArray.put(json);
                    Log.e(TAG, "jsonArray111-----" + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_next://下一题
                // The button label is the only state that tells finishing apart from moving to the
                // next question.
                if("完成".equals(btn_next.getText().toString())){
                    tjda(jsonArray);
                }else{
                    // nowIndex was already advanced by the submit step, so this draws the next
                    // question.
                    initData(nowIndex);
                    ll_jx.setVisibility(View.GONE);
                    btn_tjda.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 自定义dialog
     */
    private void showDialog(){
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_style4, null);
        TextView tv_xhjf = inflate.findViewById(R.id.tv_xhjf);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        TextView tv_sm = inflate.findViewById(R.id.tv_sm);
        tv_sm.setVisibility(View.GONE);
        tv_content.setText("结束答题，并离开？");
        tv_xhjf.setVisibility(View.GONE);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setText("继续答题");
        TextView tv_contain = inflate.findViewById(R.id.tv_contain);
        tv_contain.setText("离开");
        tv_contain.setTextColor(getResources().getColor(R.color.textcolor8));
        tv_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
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
        // Without a window the dialog is never shown.
        if(dialogWindow==null){
            return;
        }
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 提交答案
     * @param jsonArray
     */
    private void tjda(JSONArray jsonArray){
        Log.e(TAG, "itemId-----" + itemid+","+checkid);
        String token = getToken();
        OkGo.<String>post(Urls.ITEMANSWERFIVEINSERTS)
            .headers("auth_token", token)
            .params("results",jsonArray.toString())
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e(TAG, "答案提交-----" + response.body());
                    final DatiTjBean datiTjBean = getGson().fromJson(response.body(),DatiTjBean.class);
                    String status = datiTjBean.getStatus();
                    if("1".equals(status)){
                        final Dialog dialog = new Dialog(DatiActivity.this, R.style.ActionSheetDialogStyle);
                        View inflate = LayoutInflater.from(DatiActivity.this).inflate(R.layout.dialog_datifinish, null);
                        TextView tv_zql = inflate.findViewById(R.id.tv_zql);
                        TextView tv_time = inflate.findViewById(R.id.tv_time);
                        TextView tv_jf = inflate.findViewById(R.id.tv_jf);
                        ImageView img_ddts = inflate.findViewById(R.id.img_ddts);
                        // The correct count and points come from the server's reply, not from the
                        // local res values.
                        int count = datiTjBean.getData().getCount();//答对题目数量
                        int size = mList.size();//总答题数量
                        int useTime = datiTjBean.getData().getUseTime();//答题用时
                        int userIntegral = datiTjBean.getData().getUserIntegral();//获得积分
                        // A positive score is shown with a plus sign, while zero is shown without
                        // one.
                        if(userIntegral==0){
                            tv_jf.setText("0");
                        }else{
                            tv_jf.setText("+"+userIntegral);
                        }
                        tv_time.setText(useTime+"s");
                        // Accuracy is the server's correct count over the local list size. For
                        // example, 5 out of 5 gives 100.0 and is shown as "100.0%".
                        Double percentage = 100.0*((double)count/size);
                        tv_zql.setText(percentage+"%");

                        // Picks a picture for counts from 0 to 5; any other count leaves the
                        // picture unset.
                        if(count==0){
                            img_ddts.setBackgroundResource(R.mipmap.img_zero);
                        }else if(count==1){
                            img_ddts.setBackgroundResource(R.mipmap.img_one);
                        }else if(count==2){
                            img_ddts.setBackgroundResource(R.mipmap.img_two);
                        }else if(count==3){
                            img_ddts.setBackgroundResource(R.mipmap.img_three);
                        }else if(count==4){
                            img_ddts.setBackgroundResource(R.mipmap.img_four);
                        }else if(count==5){
                            img_ddts.setBackgroundResource(R.mipmap.img_five);
                        }
                        Button btn_return = inflate.findViewById(R.id.btn_return);
                        Button btn_again = inflate.findViewById(R.id.btn_again);
                        // Try again closes this screen and opens a fresh instance, which loads a
                        // new question set.
                        btn_again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                rg_dati.removeAllViews();
                                ll_jx.setVisibility(View.GONE);
                                btn_tjda.setVisibility(View.GONE);
                                finish();//结束当前Activity
                                startActivity(new Intent(DatiActivity.this, DatiActivity.class));
                            }
                        });
                        btn_return.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Posts the plain string "MyFragment" on the default EventBus
                                // before closing, for any subscriber listening for that event.
                                EventBus.getDefault().post("MyFragment");
                                finish();
                            }
                        });
                        dialog.setContentView(inflate);
                        Window dialogWindow = dialog.getWindow();
                        // Returning here also skips the daily-limit toast below.
                        if(dialogWindow==null){
                            return;
                        }
                        dialogWindow.setGravity(Gravity.CENTER);
                        dialog.show();
                        String limit = datiTjBean.getData().getLimit();
                        if("1".equals(limit)){
                            Toast.makeText(DatiActivity.this,"今日答题积分已达上限",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        finish();
                        Toast.makeText(DatiActivity.this,datiTjBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * 禁用所有选项，提交后不可再选
     * @param vg
     */
    public static void disableRadioGroup(RadioGroup vg) {
        for (int i=0; i<vg.getChildCount(); i++) {
            vg.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 按下返回键时弹出离开确认框
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
