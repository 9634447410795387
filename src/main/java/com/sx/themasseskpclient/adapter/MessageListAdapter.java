/*
 * Feeds a RecyclerView of messages that ends in a load-more footer. The caller passes its list in
 * through setRcvClickDataList, keeps appending pages to that same list, and calls onDateChange to
 * redraw. Meanwhile setLoadState switches the footer between loading, idle and all-loaded. The
 * item count is one more than the list size, and the last position is the footer. Taps and long
 * presses hand the tapped message's id to the two listeners given at construction.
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
import com.sx.themasseskpclient.bean.MessageListBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.util.List;

/**
 * The message rows, then one footer row showing the load state.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MessageListBean.DataBeanX.DataBean> dataList;
    private OnItemClickListener mListener;
    private OnLongClickListener mLongListener;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at LOADING_COMPLETE, so the footer shows nothing until setLoadState is called. A
     * value outside 1 to 3 leaves the footer views as they were last bound.
     */
    private int loadState = 2;
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public MessageListAdapter(Context context, OnItemClickListener listener, OnLongClickListener longListener) {
        mContext = context;
        mListener = listener;
        mLongListener = longListener;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRcvClickDataList(List<MessageListBean.DataBeanX.DataBean> data) {
        // getItemCount and onBindViewHolder read dataList directly, so this must run before the
        // RecyclerView asks the adapter for a count.
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer. With 3 messages the count is 4, so position 3
        // gives TYPE_FOOTER and positions 0 to 2 give TYPE_ITEM. With an empty list the footer
        // alone sits at position 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            // Item positions stop one short of the footer index, so position is a valid index into
            // dataList here.
            final MessageListBean.DataBeanX.DataBean bean = dataList.get(position);
            rvHolder.tv_title.setText(bean.getTitle());
            rvHolder.tv_content.setText(bean.getContent());
            rvHolder.tv_time.setText(BaseFragment.getLongToDate2(bean.getCreateTime()));
            // Listeners are set again on every bind because a recycled view keeps the previous
            // row's listener. The captured bean ties each click to the row's current data.
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(bean.getId());
                }
            });
            rvHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongListener.onLongItemClick(bean.getId());
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for the same touch.
                    return true;
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Each state sets all three footer views, so a recycled footer never keeps a
            // visibility from an earlier state. LOADING_COMPLETE uses INVISIBLE so the footer
            // keeps its height.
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
        return dataList.size() + 1;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // notifyDataSetChanged rebinds every row, not just the footer; that rebind is how the
        // footer picks up the new state.
        notifyDataSetChanged();
    }

    /**
     * The caller has already added the page to the list it shares with this adapter, so only the
     * rows are redrawn.
     */
    public void onDateChange(List<MessageListBean.DataBeanX.DataBean> SelectListData) {
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_time;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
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

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    public interface OnLongClickListener {
        void onLongItemClick(int id);
    }
}
