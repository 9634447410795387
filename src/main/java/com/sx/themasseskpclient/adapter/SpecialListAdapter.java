/*
 * Shows a list of topic entries from SpecialListBean data followed by one footer row that reports
 * paging state. The caller supplies the first page through setRcvClickDataList, appends later
 * pages with onDateChange and switches the footer with setLoadState using the public LOADING,
 * LOADING_COMPLETE and LOADING_END constants. getItemCount and getItemViewType treat the last
 * position as the footer, and onAttachedToRecyclerView makes that footer span a full grid row.
 * Item clicks are handed to the OnItemClickListener given to the constructor, with the entry's id
 * and url.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.SpecialListBean;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class SpecialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private List<SpecialListBean.DataBeanX.DataBean> dataList;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at 2, which equals LOADING_COMPLETE, so the footer's spinner and text are bound
     * INVISIBLE until setLoadState is called.
     */
    private int loadState = 2;
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public SpecialListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so onDateChange appends into that
     * same list. getItemCount reads this field, so a list must be set before the adapter is asked
     * for its count.
     */
    public void setRcvClickDataList(List<SpecialListBean.DataBeanX.DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always occupies the last position: with 3 entries getItemCount returns 4, so
        // position 3 is TYPE_FOOTER and positions 0 to 2 are TYPE_ITEM.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speciallist, parent, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // The button label depends on whether the title contains the keyword 竞赛; every other
            // title gets the second label.
            if (dataList.get(position).getTitle().contains("竞赛")){
                recyclerViewHolder.tv_zttype.setText("我要答题");
            }else{
                recyclerViewHolder.tv_zttype.setText("进入专题");
            }

            recyclerViewHolder.tv_zttitle.setText(dataList.get(position).getTitle());
            String photo = dataList.get(position).getPhoto();
            // Photo holds only a file name, so the full address is built from Urls.INDEX plus the
            // uploadFiles/photo/ folder.
            String img = Urls.INDEX + "uploadFiles/photo/" + photo;
            // Rounds the image corners with a 24 pixel radius, in both the placeholder branch and
            // the network branch.
            RoundedCorners roundedCorners = new RoundedCorners(24);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            // An empty or null photo name would produce a URL that ends in the folder, so the
            // bundled placeholder image is loaded instead.
            if (TextUtils.isEmpty(photo)) {
                Glide.with(mContext).load(R.mipmap.img_moren2).apply(options).into(recyclerViewHolder.zt_img);
            } else {
                Glide.with(mContext).load(img).apply(options).into(recyclerViewHolder.zt_img);
            }

            recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when this row was bound, and passes the entry's
                    // id and url to the listener.
                    mListener.onItemClick(dataList.get(position).getId(), dataList.get(position).getUrl());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Any loadState value other than the three constants matches no case, so the footer
            // views keep whatever visibility they were last given.
            switch (loadState) {
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE hides the spinner and text but keeps their space, so the footer
                    // height does not change between LOADING and LOADING_COMPLETE; LOADING_END
                    // uses GONE and shows the end block instead.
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

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView zt_img;
        TextView tv_zttitle,tv_zttype;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            zt_img = (ImageView) itemView.findViewById(R.id.zt_img);
            tv_zttitle = (TextView) itemView.findViewById(R.id.tv_zttitle);
            tv_zttype = (TextView) itemView.findViewById(R.id.tv_zttype);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer, so an empty list still yields a count of 1 and
        // the footer alone.
        return dataList.size() + 1;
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

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes only matter for a grid; other layout managers already give each row the full
        // width.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, the footer returns 2 and takes a whole row, while
                    // each entry returns 1 and sits beside another.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * Rebinds every row, not just the footer, so the new footer state is shown on the next layout
     * pass.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    //上啦加载更多
    public void onDateChange(List<SpecialListBean.DataBeanX.DataBean> SelectListData) {
        // Appends to the list passed to setRcvClickDataList, so the caller's list grows as well.
        // The footer moves down to stay after the new last entry.
        dataList.addAll(SelectListData);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int id, String rul);
    }
}
