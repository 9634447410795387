/*
 * A RecyclerView adapter for orders, with one footer row after them. The last position is always
 * the footer. The footer shows loading, complete or end, according to the state the caller sets
 * through setLoadState. The order list is kept by reference: the caller adds pages to it and then
 * calls onDateChange to redraw. Taps and long presses pass the order id to the caller's listener.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.AllOrderBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.util.List;

/**
 * The order rows, then one footer row showing the load state.
 */
public class AllOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller and set through setRcvClickDataList; getItemCount reads its size.
     */
    private List<AllOrderBean.DataBeanX.DataBean> dataList;
    private OnItemClickListener mListener;
    /**
     * The view types used by getItemViewType: the order rows and the last footer row.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts as LOADING_COMPLETE, so the footer first shows no spinner.
     */
    private int loadState = 2;
    /**
     * Public so that the caller can pass these values to setLoadState.
     */
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public AllOrderAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRcvClickDataList(List<AllOrderBean.DataBeanX.DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 orders the count is 4: positions 0 to 2 are orders and 3 is the footer. An empty
        // list leaves only the footer, at position 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
        }
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            // Safe to index because the footer is the only position past the end of the list.
            final AllOrderBean.DataBeanX.DataBean bean = dataList.get(position);
            rvHolder.tv_name.setText(bean.getProductname());
            rvHolder.tv_jf.setText("消耗积分：" + bean.getCredits());
            rvHolder.tv_time.setText(BaseFragment.getLongToDate2(bean.getCreateTime()));
            // 0 待兑换, 1 已完成, 2 已取消
            if (bean.getStatus() == 1) {
                rvHolder.tv_status.setText("已完成");
            } else if (bean.getStatus() == 2) {
                rvHolder.tv_status.setText("已取消");
            } else {
                rvHolder.tv_status.setText("待兑换");
            }
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured at bind time, so the click reports the id of the row
                    // currently shown.
                    mListener.onItemClick(bean.getId());
                }
            });
            rvHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLongItemClick(bean.getId());
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The complete state uses INVISIBLE, which keeps the footer's height with nothing
            // shown. The end state uses GONE for the spinner and text and shows the end view
            // instead.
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
        // One more than the order count, for the footer.
        return dataList.size() + 1;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Redraws everything, although only the footer changes.
        notifyDataSetChanged();
    }

    /**
     * The caller has already added the page to the list it shares with this adapter, so only the
     * rows are redrawn.
     */
    public void onDateChange(List<AllOrderBean.DataBeanX.DataBean> SelectListData) {
        // The argument is not read, since the shared list already holds the new rows.
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_jf, tv_time, tv_status;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_jf = (TextView) itemView.findViewById(R.id.tv_jf);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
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
     * Both callbacks get the order's id, not its row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int id);

        void onLongItemClick(int id);
    }
}
