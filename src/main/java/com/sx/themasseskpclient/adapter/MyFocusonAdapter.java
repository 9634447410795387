/*
 * Feeds a RecyclerView of news rows that ends in a load-more footer. The caller hands its list
 * over once with setRcvClickDataList, later appends pages to that same list, and calls
 * onDateChange to redraw. The footer is driven through setLoadState. Each item row reuses the
 * history row layout with its header hidden, and shows a title, a view count and an optional
 * picture. A tap passes the item's originurl to the listener.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.MyFocusonBean;
import com.sx.themasseskpclient.net.Urls;

import java.util.List;

/**
 * The followed news rows (the item_history row without its day header), then one footer row
 * showing the load state.
 */
public class MyFocusonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MyFocusonBean.ListBean> dataList;
    private OnItemClickListener mListener;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at LOADING_COMPLETE, so the footer is blank until setLoadState changes it.
     */
    private int loadState = 2;
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public MyFocusonAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRcvClickDataList(List<MyFocusonBean.ListBean> data) {
        // getItemCount and onBindViewHolder read dataList directly, so this must run before the
        // RecyclerView asks the adapter for a count.
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6, so position 5 is the footer and positions 0 to 4 are items.
        // An empty list yields only the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
        }
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            final MyFocusonBean.ListBean bean = dataList.get(position);
            // The day header of item_history is hidden on every bind, so no row in this list shows
            // it.
            rvHolder.rl_title.setVisibility(View.GONE);
            rvHolder.txt_date_title.setText(bean.getTitle());
            rvHolder.txt_date_addtime.setText("浏览：" + bean.getPageView());
            String photo = bean.getImgs();
            // A null or empty imgs hides the picture. The visibility is set in both branches, so a
            // recycled row that had a picture does not keep showing it.
            if (TextUtils.isEmpty(photo)) {
                rvHolder.img_photo.setVisibility(View.GONE);
            } else {
                rvHolder.img_photo.setVisibility(View.VISIBLE);
                // A value containing "http" is loaded as a full address. Anything else is taken as
                // a file name under uploadFiles/photo/ on Urls.INDEX, so "a.jpg" becomes
                // Urls.INDEX + "uploadFiles/photo/a.jpg".
                Glide.with(mContext).load(photo.contains("http") ? photo : Urls.INDEX + "uploadFiles/photo/" + photo).into(rvHolder.img_photo);
            }
            // The listener is set on each bind and captures this row's bean, because a recycled
            // view would otherwise report the previous row's click.
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(bean.getOriginurl());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // All three footer views are set in every state. INVISIBLE in LOADING_COMPLETE keeps
            // the footer's space, while GONE in LOADING_END takes the spinner and text out of the
            // layout.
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
        // Rebinds every row so that the footer reads the new loadState.
        notifyDataSetChanged();
    }

    /**
     * The caller has already added the page to the list it shares with this adapter, so only the
     * rows are redrawn.
     */
    public void onDateChange(List<MyFocusonBean.ListBean> SelectListData) {
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View rl_title;
        TextView txt_date_title, txt_date_addtime;
        ImageView img_photo;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            rl_title = itemView.findViewById(R.id.rl_title);
            txt_date_title = (TextView) itemView.findViewById(R.id.txt_date_title);
            txt_date_addtime = (TextView) itemView.findViewById(R.id.txt_date_addtime);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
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
        void onItemClick(String url);
    }
}
