/*
 * Shows the user's usable points and a paged list of point records. sysData(page) posts the page
 * number. When the response has status "1", it shows the score, keeps the page in mlist and
 * appends it to data, which ScoreAdapter reads directly. Pulling to refresh empties data and loads
 * page 1 again. Scrolling to the end asks for the next page only when the last page was full.
 */
package com.sx.themasseskpclient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.MyintegralBean;
import com.sx.themasseskpclient.fragment.BaseFragment;
import com.sx.themasseskpclient.listener.EndlessRecyclerOnScrollListener;
import com.sx.themasseskpclient.net.Urls;

import java.util.ArrayList;
import java.util.List;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

/**
 * 我的积分：可用积分和积分明细（分页）
 */
public class MyintegralActivity extends BaseActivity {

    private static final String TAG = "MyintegralActivity";
    private TextView tv_jf;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every page loaded so far, in order; ScoreAdapter reads this same list.
     */
    private List<MyintegralBean.ListBean> data = new ArrayList<>();
    /**
     * Stays null until the first successful response, so onLoadMore does nothing before then.
     */
    private List<MyintegralBean.ListBean> mlist; //一页的数据
    /**
     * The last page requested; it starts at 1 and is bumped before each load-more request.
     */
    private int num = 1;
    private ScoreAdapter adapter = new ScoreAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.maincolor2));

        tv_jf = findViewById(R.id.tv_jf);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerview = findViewById(R.id.recycler_view);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#168BF6"));
        sysData(num);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptied before the request so that the fresh page 1 does not land after the old
                // rows.
                data.clear();
                adapter.notifyDataSetChanged();
                num = 1;
                sysData(num);
                // The spinner is hidden after a fixed 1000 ms, whether or not the response has
                // come back.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        //加载更多：上一页满 10 条才有下一页
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With 10 records on the last page, page num+1 is asked for; with 7 there are no
                // more. The increment comes before the call, so the request carries the new page
                // number.
                if (mlist != null && mlist.size() > 9) {
                    sysData(++num);
                }
            }
        });
    }

    private void sysData(int page) {
        OkGo.<String>post(Urls.ALLSCORE)
                .headers("auth_token", getToken())
                .params("pageNum", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "积分明细-----" + response.body());
                        MyintegralBean bean = getGson().fromJson(response.body(), MyintegralBean.class);
                        if ("1".equals(bean.getStatus())) {
                            // The value is joined with "" so that setText receives text rather
                            // than a number.
                            tv_jf.setText(bean.getUserScore().getUseScore() + "");
                            mlist = bean.getList();
                            // The new page is added after the rows already shown.
                            data.addAll(mlist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * One score record a row: what it was for, when, and the points.
     */
    private class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myintegral, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            MyintegralBean.ListBean bean = data.get(position);
            holder.tv_title.setText(bean.getContent());
            holder.tv_time.setText(BaseFragment.getLongToDate2(bean.getCreateTime()));
            // Positive points get a "+": 5 shows as "+5", -20 keeps its own minus as "-20", and 0
            // shows as "0".
            holder.tv_score.setText((bean.getScore() > 0 ? "+" : "") + bean.getScore());
        }

        @Override
        public int getItemCount() {
            // One row per record, with no header or footer.
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_time, tv_score;

            Holder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_score = itemView.findViewById(R.id.tv_score);
            }
        }
    }
}
