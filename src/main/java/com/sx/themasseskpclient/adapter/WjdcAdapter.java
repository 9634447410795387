/*
 * Feeds a RecyclerView with one row per WjdcBean entry followed by one footer, so the item count
 * is the list size plus one. The caller hands over its list with setRcvClickDataList, calls
 * onDateChange after changing that list, and moves the footer between its three states with
 * setLoadState; each of these redraws every row. Binding fills a row's texts and status image from
 * its bean and sends taps to the OnItemClickListener given to the constructor.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.WjdcBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.util.List;

/**
 * The 问卷 rows (the item_wjdc row), then one footer row showing the load state.
 */
public class WjdcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Null until setRcvClickDataList runs, and getItemCount reads its size, so the list must be
     * set before the adapter is attached to a RecyclerView.
     */
    private List<WjdcBean.DataBeanX.DataBean> dataList;
    private OnItemClickListener mListener;
    /**
     * View type codes: getItemViewType returns TYPE_FOOTER only for the last position, and
     * onCreateViewHolder inflates the footer layout for any type other than TYPE_ITEM.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at 2, the LOADING_COMPLETE value, so the footer is blank but keeps its space until
     * setLoadState changes it.
     */
    private int loadState = 2;
    /**
     * Instance fields, not static, so callers read them through an adapter; a value outside 1 to 3
     * matches no case in onBindViewHolder, and the footer views keep whatever visibility they last
     * had.
     */
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    /**
     * The listener is called without a null check when a row is tapped, so it must be non-null.
     */
    public WjdcAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRcvClickDataList(List<WjdcBean.DataBeanX.DataBean> data) {
        this.dataList = data;
        // Rebinds every row and the footer; no per-item change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three beans getItemCount is 4, so positions 0 to 2 are items and 3 is the footer;
        // an empty list gives a single footer at position 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
            // parent's layout params still apply.
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wjdc, parent, false));
        }
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            // position is always below dataList.size() here, because the footer alone takes the
            // last position.
            final WjdcBean.DataBeanX.DataBean bean = dataList.get(position);
            // Every row gets the same fixed label.
            rvHolder.tv_isvote.setText("问卷");
            rvHolder.tv_title.setText(bean.getTitle());
            rvHolder.tv_ctime.setText("发起时间：" + BaseFragment.getLongToDate2(bean.getCreatetime()));
            // An end time of 0 means no deadline.
            if (bean.getEndtime() == 0) {
                rvHolder.tv_time.setText("截止时间：长期有效");
            } else {
                rvHolder.tv_time.setText("截止时间：" + BaseFragment.getLongToDate2(bean.getEndtime()));
            }
            // A closed value of 0 shows wjdc_ing; any other value shows icon_end.
            rvHolder.img_isend.setBackgroundResource(bean.getClosed() == 0 ? R.mipmap.wjdc_ing : R.mipmap.icon_end);
            // A count of 12 reads 已有12人参与调查.
            rvHolder.tv_count.setText("已有" + bean.getCount() + "人参与调查");
            // A new listener replaces the old one on each bind, so a recycled row reports the bean
            // it shows now.
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's URL goes first and its title second.
                    mListener.onItemClick(bean.getUrl(), bean.getTitle());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE rather than GONE keeps the bar and text taking up space while
                    // hidden.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    // GONE here lets the end layout take the space of the bar and text.
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return dataList.size() + 1;
    }

    public void setLoadState(int loadState) {
        // Triggers a full rebind, not just the footer row.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * The caller has already added the page to the list it shares with this adapter, so only the
     * rows are redrawn.
     */
    public void onDateChange(List<WjdcBean.DataBeanX.DataBean> SelectListData) {
        // The argument is not read; the rows keep coming from dataList.
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_isvote, tv_time, tv_count, tv_title, tv_ctime;
        ImageView img_isend;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once here and reused on each bind of this holder.
            tv_isvote = (TextView) itemView.findViewById(R.id.tv_isvote);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_ctime = (TextView) itemView.findViewById(R.id.tv_ctime);
            img_isend = (ImageView) itemView.findViewById(R.id.img_isend);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            // These three views must exist in layout_refresh_footer, since binding sets their
            // visibility unchecked.
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }

    public interface OnItemClickListener {
        /**
         * The first argument receives the bean's URL and the second its title.
         */
        void onItemClick(String idc, String titlec);
    }
}
