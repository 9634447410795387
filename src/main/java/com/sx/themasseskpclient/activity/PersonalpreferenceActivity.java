/*
 * Lets the user pick interest labels as a multi-select tag cloud, with the labels they already
 * have preselected. sysData chains two requests: first the user's label ids, then the full label
 * list. The adapter is built only inside the second callback, so both are known when it first
 * draws. save joins the ids at the selected positions and posts them. On success it either goes on
 * to MainActivity or just closes, depending on the "flag" extra.
 */
package com.sx.themasseskpclient.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.MainActivity;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.DisListBean;
import com.sx.themasseskpclient.bean.MylabelBean;
import com.sx.themasseskpclient.listener.OnInitSelectedPosition;
import com.sx.themasseskpclient.net.Urls;
import com.sx.themasseskpclient.wedget.FlowTagLayout;

import java.util.List;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

/**
 * 个人喜好：栏目标签多选，用户已有的标签预先选中。flag 为 "1"（从设置进入）时保存后关闭，否则进入首页
 */
public class PersonalpreferenceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalpreferenceActivity";
    private FlowTagLayout flow_tag;
    /**
     * All labels from the dictionary request, set in the second callback; the positions from
     * flow_tag are indexes into this list.
     */
    private List<DisListBean.ListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalpreference);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));

        flow_tag = findViewById(R.id.flow_tag);
        // Multi mode lets any number of tags stay selected at once.
        flow_tag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        sysData();
    }

    // 我的标签，然后全部标签
    private void sysData() {
        OkGo.<String>post(Urls.MYLABEL)
                .headers("auth_token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "我的标签-----" + response.body());
                        // Commas are added at both ends so that each id can be matched as ",id,".
                        // For data "1,3" this gives ",1,3,", and id 1 then does not match inside a
                        // stored ",13,".
                        final String mine = "," + getGson().fromJson(response.body(), MylabelBean.class).getData() + ",";
                        // Sent only from inside the first callback, so mine is ready when the
                        // adapter is made. This request carries no token.
                        OkGo.<String>post(Urls.DICLIST)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        list = getGson().fromJson(response.body(), DisListBean.class).getList();
                                        // Created after list is assigned, because getCount and
                                        // getView read list.
                                        flow_tag.setAdapter(new TagAdapter(mine));
                                    }
                                });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    // 保存选中标签的 id，逗号分隔
    private void save() {
        StringBuilder label = new StringBuilder();
        // Ids are read at the selected positions: positions 0 and 2 with ids 4 and 7 give "4,7".
        // With nothing selected, "" is sent.
        for (int position : flow_tag.getSelectedList()) {
            // A comma is written only before the second id and later ones.
            label.append(label.length() == 0 ? "" : ",").append(list.get(position).getId());
        }
        OkGo.<String>post(Urls.UPDATEMYLABEL)
                .headers("auth_token", getToken())
                .params("label", label.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "保存标签-----" + response.body());
                        CommonBean2 bean = getGson().fromJson(response.body(), CommonBean2.class);
                        if ("1".equals(bean.getStatus())) {
                            // Any other flag value, including a missing extra, opens the home page
                            // before finishing. A failed save leaves this page open, and the toast
                            // shows in both cases.
                            if (!"1".equals(getIntent().getStringExtra("flag"))) {
                                startActivity(new Intent(PersonalpreferenceActivity.this, MainActivity.class));
                            }
                            finish();
                        }
                        Toast.makeText(PersonalpreferenceActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * One tag a label; the user's own labels (ids in mine, ",1,3,") start selected.
     */
    private class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {

        private String mine;

        TagAdapter(String mine) {
            this.mine = mine;
        }

        @Override
        public int getCount() {
            // The count comes from the activity's list, which is set before this adapter exists.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A new view is inflated on each call; the recycled view argument is not used.
            TextView tv = (TextView) LayoutInflater.from(PersonalpreferenceActivity.this).inflate(R.layout.item_tag, parent, false);
            tv.setText(list.get(i).getName());
            // Selected tags: white on the main colour; others: dark on light grey.
            int main = ContextCompat.getColor(PersonalpreferenceActivity.this, R.color.maincolor2);
            // The empty state set matches every state, so it must come after state_selected,
            // because the first matching entry wins.
            int[][] states = {{android.R.attr.state_selected}, {}};
            // Colours pair up with states by index: white when selected, dark grey otherwise.
            tv.setTextColor(new ColorStateList(states, new int[]{0xFFFFFFFF, 0xFF333333}));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(states[0], new ColorDrawable(main));
            bg.addState(states[1], new ColorDrawable(0xFFEEEEEE));
            tv.setBackground(bg);
            return tv;
        }

        @Override
        public boolean isSelectedPosition(int position) {
            // Looks for ",id," in mine; the commas stop one id from matching part of a longer one.
            return mine.contains("," + list.get(position).getId() + ",");
        }
    }
}
