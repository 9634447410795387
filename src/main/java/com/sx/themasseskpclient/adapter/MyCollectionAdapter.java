/*
 * Lists collected items grouped by collection day, followed by one footer row that shows the
 * load-more state. The list is handed over by setRcvClickDataList, and getItemCount adds one so
 * that the last position is always the footer. Binding compares each item's day string from
 * BaseFragment.getLongToDate3 with its neighbours to pick a rounded background (first, top, center
 * or bot) and to decide whether to show a day header reading 今天, 昨天, 前天 or the date itself. Item
 * clicks go through onClick to the registered OnItemClickListener, using the position stored in
 * the view's tag. setLoadState drives the footer, and onAttachedToRecyclerView makes the footer
 * span a full grid row.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.MyCollectionBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int TYPE_ITEM = 1;  //普通Item View
    private final int TYPE_FOOTER = 2;  //底部FootView
    /**
     * Starts at 2, which is LOADING_COMPLETE, so the footer is blank until setLoadState says
     * otherwise.
     */
    private int loadState = 2;  //上拉加载更多状态-默认为加载完成
    /**
     * Values meant for setLoadState; any other value makes the footer switch match no case and
     * leaves the footer views as they were.
     */
    public final int LOADING = 1; //正在加载
    public final int LOADING_COMPLETE = 2; //加载完成
    public final int LOADING_END = 3; //加载到底


    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Must be set through setRcvClickDataList before the RecyclerView asks for the count, because
     * getItemCount calls size() on it.
     */
    private List<MyCollectionBean.ListBean> dataList;

    //初始化
    public MyCollectionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later additions by the caller show up after a
     * notify call.
     */
    public void setRcvClickDataList(List<MyCollectionBean.ListBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为FootView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            return new RecyclerViewHolder(mView);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            // A null entry skips binding, leaving a recycled holder with its previous content.
            if (dataList.get(position) != null) {
                String today, yesterday, qiantian;
                Date curDate = new Date(); // 当前时间
                // The day labels below match only when getLongToDate3 returns this same yyyy-MM-dd
                // form.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                Calendar c1 = Calendar.getInstance();
                c.setTime(new Date());
                c1.setTime(new Date());
                // c is moved back one day and c1 back two days, giving the strings compared
                // against 昨天 and 前天.
                c.add(Calendar.DATE, -1);// 日期减1
                c1.add(Calendar.DATE, -2);// 日期减2
                Date tomorrow = c.getTime();
                Date tombefore = c1.getTime();
                String lastdate = formatter.format(tomorrow);
                String lastdate2 = formatter.format(tombefore);
                String now = formatter.format(curDate);


                // First item: the header is always shown. Its background is first when it is the
                // only item of its day and top when the next item shares its day. For example,
                // days [A, A, B] bind as top with header, bot without header, then first with
                // header.
                if (position == 0) {
                    // A single item has no next neighbour, so it is treated as a one-item day.
                    if (dataList.size() >= 2) {
                        if (!BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getCollectionTime()))) {
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                        } else {
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgtop);
                        }
                    } else {
                        rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                    }

                    rvHolder.rlTitle.setVisibility(View.VISIBLE);
                    String addtime = BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime());
                    Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                    if (addtime.equals(now)) {
                        rvHolder.txt_date_time.setText("今天");
                    } else if (addtime.equals(lastdate)) {
                        rvHolder.txt_date_time.setText("昨天");
                    } else if (addtime.equals(lastdate2)) {
                        rvHolder.txt_date_time.setText("前天");
                    } else {
                        rvHolder.txt_date_time.setText(addtime);
                    }
                } else if (position < dataList.size() - 1) {
                    // Same day as the previous item: no header, then center if the next item
                    // continues the day, bot if it ends it.
                    if (BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime()).equals(BaseFragment.getLongToDate3(dataList.get(position - 1).getCollectionTime()))) {
                        if (BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getCollectionTime()))) {
                            rvHolder.rlTitle.setVisibility(View.GONE);
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgcenter);
                        } else {
                            rvHolder.rlTitle.setVisibility(View.GONE);
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgbot);
                        }
                    } else {
                        // A new day starts here: first if the next item is on another day, top if
                        // the day continues.
                        if (!BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getCollectionTime()))) {
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                        } else {
                            rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgtop);
                        }
                        rvHolder.rlTitle.setVisibility(View.VISIBLE);
                        String addtime = BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime());
                        Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                        if (addtime.equals(now)) {
                            rvHolder.txt_date_time.setText("今天");
                        } else if (addtime.equals(lastdate)) {
                            rvHolder.txt_date_time.setText("昨天");
                        } else if (addtime.equals(lastdate2)) {
                            rvHolder.txt_date_time.setText("前天");
                        } else {
                            rvHolder.txt_date_time.setText(addtime);
                        }
                    }

                } else {
                    if (!BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime()).equals(BaseFragment.getLongToDate3(dataList.get(position - 1).getCollectionTime()))) {
                        rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                        rvHolder.rlTitle.setVisibility(View.VISIBLE);
                        String addtime = BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime());
                        Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                        if (addtime.equals(now)) {
                            rvHolder.txt_date_time.setText("今天");
                        } else if (addtime.equals(lastdate)) {
                            rvHolder.txt_date_time.setText("昨天");
                        } else if (addtime.equals(lastdate2)) {
                            rvHolder.txt_date_time.setText("前天");
                        } else {
                            rvHolder.txt_date_time.setText(addtime);
                        }
                    } else {
                        // The day continues from the previous item, so this row closes the group
                        // with the bottom background and no header.
                        rvHolder.rlTitle.setVisibility(View.GONE);
                        rvHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgbot);
                        String addtime = BaseFragment.getLongToDate3(dataList.get(position).getCollectionTime());
                        Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                        if (addtime.equals(now)) {
                            rvHolder.txt_date_time.setText("今天");
                        } else if (addtime.equals(lastdate)) {
                            rvHolder.txt_date_time.setText("昨天");
                        } else if (addtime.equals(lastdate2)) {
                            rvHolder.txt_date_time.setText("前天");
                        } else {
                            rvHolder.txt_date_time.setText(addtime);
                        }
                    }
                }

                rvHolder.txt_date_title.setText(dataList.get(position).getTitle());
                // Subtitle combines the modify time with the page view count.
                rvHolder.txt_date_addtime.setText(dataList.get(position).getModifyTime() +"  浏览："+ dataList.get(position).getPageView());
                String photo = dataList.get(position).getImgs();
                // Shows the image again when a photo exists, because a recycled holder may have
                // hidden it for an earlier item.
                if (TextUtils.isEmpty(photo)) {
                    rvHolder.img_photo.setVisibility(View.GONE);
                } else {
                    // recycled holders may have had the image hidden
                    rvHolder.img_photo.setVisibility(View.VISIBLE);
                    // Any string containing "http" is loaded as given; anything else is treated as
                    // a file name under Urls.INDEX + "uploadFiles/photo/".
                    if (photo.contains("http")) {
                        Glide.with(mContext).load(photo).into(rvHolder.img_photo);
                    } else {
                        Glide.with(mContext).load(Urls.INDEX + "uploadFiles/photo/" + photo).into(rvHolder.img_photo);
                    }
                }
                // onClick reads this tag as the click position; it equals the dataList index
                // because the footer is last.
                rvHolder.itemView.setTag(position);
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            // INVISIBLE keeps the spinner's space reserved when loading completes, while
            // LOADING_END removes it with GONE and shows the end layout.
            switch (loadState) {
                case LOADING: //正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: //加载完成
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END: //加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one extra row for the footer, so an empty list still has a count of 1, with the
        // footer at position 0.
        return dataList.size() + 1;
    }

    //重写RecycleView的onAttachedToRecyclerView方法，返回布局管理器
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3 the footer takes all 3 columns and each item takes 1.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date_title, txt_date_addtime, txt_date_time;
        ImageView img_photo;
        RelativeLayout rlTitle;
        LinearLayout ll_date;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            txt_date_time = (TextView) itemView.findViewById(R.id.txt_date_time);
            txt_date_title = (TextView) itemView.findViewById(R.id.txt_date_title);
            txt_date_addtime = (TextView) itemView.findViewById(R.id.txt_date_addtime);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            ll_date = (LinearLayout) itemView.findViewById(R.id.ll_date);
            // Every item view shares the adapter as its click listener, and onClick tells the
            // targets apart.
            itemView.setOnClickListener(MyCollectionAdapter.this);
        }
    }

    //底部FootView布局
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the tag set in onBindViewHolder, so the view must have been bound with a
        // non-null entry.
        int p = (int) v.getTag();
        if (mOnItemClickListener != null) {
            // A view with id img_pl_delete reports PRACTISE; any other view reports ITEM.
            if (v.getId() == R.id.img_pl_delete) {
                mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, p);
            } else {
                mOnItemClickListener.onItemClick(v, ViewName.ITEM, p);
            }
        }
    }

    //获取item的枚举类
    public enum ViewName {
        ITEM,
        PRACTISE
    }

    //回调
    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);
    }

    //实例化接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //上拉加载更多
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * The argument is not used; this only redraws the list held from setRcvClickDataList, so the
     * caller must have changed that same list object.
     */
    public void onDateChange(List<MyCollectionBean.ListBean> SelectListData) {
        // The caller has already added the page to the list given to setRcvClickDataList.
        notifyDataSetChanged();
    }

    /**
     * Holds one Gson shared by all instances, created when getGson first touches this class.
     */
    public static class GsonSingleton {
        private static final Gson gson = new Gson();
    }

    public final Gson getGson() {
        return MyCollectionAdapter.GsonSingleton.gson;
    }

}
