/*
 * Shows browse-history entries in a RecyclerView, grouped by day, with one extra footer row for
 * the paging state. For each entry it turns addTime into a day string with
 * BaseFragment.getLongToDate3 and compares it with the previous and next entries. That comparison
 * decides whether the row shows a day header and which background it gets, so a run of same-day
 * rows draws as one card with a top, middle and bottom. Headers for the three most recent days get
 * relative labels. The adapter itself listens for row clicks and reads the clicked position from
 * the row's tag, set during binding, before passing it on; it also exposes one shared Gson.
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
import com.sx.themasseskpclient.bean.BrowsehisBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;

    /**
     * Held by reference from setRcvClickDataList; getItemCount reads its size, so it must be set
     * before the list is shown.
     */
    private List<BrowsehisBean.DataBeanX.DataBean> dataList;

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Optional; onClick does nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Tells the listener what was hit: PRACTISE for the view with id img_pl_delete, ITEM for
     * anything else.
     */
    public enum ViewName {
        ITEM, PRACTISE
    }

    public HistoryAdapter(Context context) {
        mContext = context;
    }

    public void setRcvClickDataList(List<BrowsehisBean.DataBeanX.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always sits at the last position, one past the final entry.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // Reached only for view types other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            if (dataList.get(position) != null) {
                Date date = new Date();
                String now;
                String lastdate;
                String lastdate2;
                // Today, yesterday and the day before are formatted as yyyy-MM-dd strings on every
                // bind and later compared as text with the entry's day string.
                SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cDay = Calendar.getInstance();
                Calendar cDay2 = Calendar.getInstance();
                cDay.setTime(new Date());
                cDay2.setTime(new Date());
                // Calendar.add steps back whole days and rolls the month and year as needed, so on
                // the first day of a month lastdate falls on the last day of the previous month.
                cDay.add(Calendar.DATE, -1);
                cDay2.add(Calendar.DATE, -2);
                final Date dBefore = cDay.getTime();
                final Date dBefore2 = cDay2.getTime();
                lastdate = dft.format(dBefore);
                lastdate2 = dft.format(dBefore2);
                now = dft.format(date);


                // The first row always shows a header. It gets the single-row background first
                // when it is the only entry or the next entry falls on another day; otherwise it
                // gets the top background.
                if (position == 0) {
                    if (dataList.size() >= 2) {
                        if (!BaseFragment.getLongToDate3(dataList.get(position).getAddTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getAddTime()))) {
                            recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                        } else {
                            recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgtop);
                        }
                    } else {
                        recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                    }
                    // Header visibility is set in every branch below, because a recycled holder
                    // may still carry the visibility of the row it showed before.
                    recyclerViewHolder.rlTitle.setVisibility(View.VISIBLE);
                    String addtime = BaseFragment.getLongToDate3(dataList.get(position).getAddTime());
                    Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                    // Matching today, yesterday or the day before yields the relative label for
                    // that day; any older day shows its date string unchanged.
                    if (addtime.equals(now)) {
                        recyclerViewHolder.txt_date_time.setText("今天");
                    } else if (addtime.equals(lastdate)) {
                        recyclerViewHolder.txt_date_time.setText("昨天");
                    } else if (addtime.equals(lastdate2)) {
                        recyclerViewHolder.txt_date_time.setText("前天");
                    } else {
                        recyclerViewHolder.txt_date_time.setText(addtime);
                    }
                } else {
                    // A middle row compares with both neighbours. If it falls on the same day as
                    // the previous row, it gets no header, and it gets the centre background if
                    // the next row is also that day, else the bottom. If it falls on a different
                    // day, it opens a new group with a header and the first or top background.
                    if (position < (dataList.size() - 1)) {
                        if (BaseFragment.getLongToDate3(dataList.get(position).getAddTime()).equals(BaseFragment.getLongToDate3(dataList.get(position - 1).getAddTime()))) {
                            if (BaseFragment.getLongToDate3(dataList.get(position).getAddTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getAddTime()))) {
                                recyclerViewHolder.rlTitle.setVisibility(View.GONE);
                                recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgcenter);
                            } else {
                                recyclerViewHolder.rlTitle.setVisibility(View.GONE);
                                recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgbot);
                            }
                        } else {
                            if (!BaseFragment.getLongToDate3(dataList.get(position).getAddTime()).equals(BaseFragment.getLongToDate3(dataList.get(position + 1).getAddTime()))) {
                                recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                            } else {
                                recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgtop);
                            }
                            recyclerViewHolder.rlTitle.setVisibility(View.VISIBLE);
                            String addtime = BaseFragment.getLongToDate3(dataList.get(position).getAddTime());
                            Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                            if (addtime.equals(now)) {
                                recyclerViewHolder.txt_date_time.setText("今天");
                            } else if (addtime.equals(lastdate)) {
                                recyclerViewHolder.txt_date_time.setText("昨天");
                            } else if (addtime.equals(lastdate2)) {
                                recyclerViewHolder.txt_date_time.setText("前天");
                            } else {
                                recyclerViewHolder.txt_date_time.setText(addtime);
                            }
                        }
                    } else {
                        // The last entry has no next row. A new day makes it a one-row group with
                        // a header and the first background, while the same day as the previous
                        // row closes that group with the bottom background.
                        if (!BaseFragment.getLongToDate3(dataList.get(position).getAddTime()).equals(BaseFragment.getLongToDate3(dataList.get(position - 1).getAddTime()))) {
                            recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgfirst);
                            recyclerViewHolder.rlTitle.setVisibility(View.VISIBLE);
                            String addtime = BaseFragment.getLongToDate3(dataList.get(position).getAddTime());
                            Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                            if (addtime.equals(now)) {
                                recyclerViewHolder.txt_date_time.setText("今天");
                            } else if (addtime.equals(lastdate)) {
                                recyclerViewHolder.txt_date_time.setText("昨天");
                            } else if (addtime.equals(lastdate2)) {
                                recyclerViewHolder.txt_date_time.setText("前天");
                            } else {
                                recyclerViewHolder.txt_date_time.setText(addtime);
                            }
                        } else {
                            // The header text is still filled in here even though the header stays
                            // hidden.
                            recyclerViewHolder.rlTitle.setVisibility(View.GONE);
                            recyclerViewHolder.ll_date.setBackgroundResource(R.drawable.message_sys_bgbot);
                            String addtime = BaseFragment.getLongToDate3(dataList.get(position).getAddTime());
                            Log.e("adapter", "addtime---" + addtime + "," + lastdate + "," + now);
                            if (addtime.equals(now)) {
                                recyclerViewHolder.txt_date_time.setText("今天");
                            } else if (addtime.equals(lastdate)) {
                                recyclerViewHolder.txt_date_time.setText("昨天");
                            } else if (addtime.equals(lastdate2)) {
                                recyclerViewHolder.txt_date_time.setText("前天");
                            } else {
                                recyclerViewHolder.txt_date_time.setText(addtime);
                            }
                        }
                    }
                }
                recyclerViewHolder.txt_date_title.setText(dataList.get(position).getTitle());
                // The second line joins the modification time, formatted by
                // BaseFragment.getLongToDate, with the page view count.
                recyclerViewHolder.txt_date_addtime.setText(BaseFragment.getLongToDate(dataList.get(position).getModifyTime()) + "  浏览：" + dataList.get(position).getPageView());
                String photo = dataList.get(position).getImgs();
                Log.e("yhm", "photo-----" + photo);
                // An empty image value hides the picture, so the row lays out without it.
                if (TextUtils.isEmpty(photo)) {
                    recyclerViewHolder.img_photo.setVisibility(View.GONE);
                } else {
                    recyclerViewHolder.img_photo.setVisibility(View.VISIBLE);

                    // A value containing http is loaded as a full address. Anything else is
                    // appended directly after the photo upload folder on the server base address,
                    // with no slash added between them.
                    if (photo.contains("http")) {
                        Glide.with(mContext).load(photo).into(recyclerViewHolder.img_photo);
                    } else {
                        String p = Urls.INDEX + "uploadFiles/photo" + photo;
                        Glide.with(mContext).load(p).into(recyclerViewHolder.img_photo);
                    }
                }
                // Stores the bind-time position for onClick to read back, since one shared
                // listener serves every row.
                recyclerViewHolder.itemView.setTag(position);
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text. LOADING_COMPLETE hides them but keeps their
            // space, and LOADING_END removes them and shows the end-of-list layout.
            switch (loadState) {
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;

                case LOADING_COMPLETE:
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;

                case LOADING_END:
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the entries, for the footer, so an empty list still has one row.
        return dataList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the footer spans all columns while each entry takes one.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date_time;
        TextView txt_date_title;
        TextView txt_date_addtime;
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
            // Registered once per holder, not once per bind; the row's position comes from the tag
            // set in onBindViewHolder.
            itemView.setOnClickListener(HistoryAdapter.this);
        }
    }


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


    /**
     * Starts at 2, the value of LOADING_COMPLETE, so the footer begins with its indicators hidden.
     */
    private int loadState = 2;// 上拉加载 状态

    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底


    /**
     * Expects LOADING, LOADING_COMPLETE or LOADING_END, then redraws the whole list so that the
     * footer rebinds.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The tag is unboxed before the listener null check, so every clicked row needs the
        // Integer position tag set during binding.
        int position = (Integer) v.getTag();
        if (mOnItemClickListener != null) {
            // Clicks are told apart by view id: img_pl_delete reports PRACTISE and any other view
            // reports ITEM, both with the same position.
            switch (v.getId()) {
                case R.id.img_pl_delete:
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                default:
                    mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
                    break;
            }
        }
    }

    /**
     * item内部控件的点击事件
     */

    public interface OnItemClickListener {
        void onItemClick(View v, ViewName name, int position);
    }

    /**
     * Replaces any earlier listener; passing null switches click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 触发数据切换并刷新布局
     *
     * @param SelectListData 查询的数据
     */
    public void onDateChange(List<BrowsehisBean.DataBeanX.DataBean> SelectListData) {
        // The caller has already added the page to the list given to setRcvClickDataList.
        notifyDataSetChanged();
    }

    /**
     * Holder class: the Gson instance is created when this nested class is first initialised on
     * access to its field, and is then shared by every adapter instance.
     */
    public static class GsonSingleton {
        private static final Gson gson = new Gson();
    }

    /**
     * Returns the one shared instance rather than creating a new Gson per call.
     */
    public final Gson getGson() {
        return GsonSingleton.gson;
    }
}
