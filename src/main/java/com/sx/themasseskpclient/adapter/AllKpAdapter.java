/*
 * Feeds a RecyclerView with a list of person entries, followed by one extra footer row that shows
 * the paging state. setRcvClickDataList installs the list, and onDateChange appends further pages
 * to that same list. setLoadState switches what the footer shows, and each of these calls redraws
 * every row. The footer is always the last position, so item positions map one-to-one onto
 * dataList indexes. A click on an item hands its id, name, user name and photo name to the
 * listener given to the constructor, and the list must be set before the RecyclerView asks for the
 * item count, since getItemCount reads its size.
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
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.AllkpBean;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class AllKpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: onDateChange appends into this same object, so the list the
     * caller passed to setRcvClickDataList grows as well.
     */
    private List<AllkpBean.ListBean> dataList;

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    public AllKpAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    public void setRcvClickDataList(List<AllkpBean.ListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 5 entries getItemCount returns 6, so
        // position 5 is the footer and positions 0 to 4 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kp, parent, false);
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
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // An empty user name shows the name alone; otherwise the user name is appended in
            // brackets, so name A with user name B reads A(B).
            if (TextUtils.isEmpty(dataList.get(position).getUserName())) {
                recyclerViewHolder.tv_name.setText(dataList.get(position).getName());
            } else {
                recyclerViewHolder.tv_name.setText(dataList.get(position).getName() + "(" + dataList.get(position).getUserName() + ")");
            }
            String img = dataList.get(position).getPhoto();
            // Without a photo the bundled default avatar is shown; a photo name is joined to the
            // server base address and the photo upload folder.
            if (TextUtils.isEmpty(img)) {
                Glide.with(mContext).load(R.mipmap.icon_morentx).into(recyclerViewHolder.img_tx);
            } else {
                String photo = Urls.INDEX + "uploadFiles/photo/" + img;
                Glide.with(mContext).load(photo).into(recyclerViewHolder.img_tx);
            }
            // The listener is replaced on every bind and captures that bind's position, then reads
            // the entry at that position when the click happens.
            recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(dataList.get(position).getId(), dataList.get(position).getName(), dataList.get(position).getUserName(), dataList.get(position).getPhoto());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text. LOADING_COMPLETE hides them with INVISIBLE, so
            // the footer keeps its height. LOADING_END removes them and shows the end-of-list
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
        // One more than the entries, for the footer, so an empty list still shows one row: the
        // footer.
        return dataList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the footer takes the full width: with a span count of 3 the footer spans 3
        // columns and each item spans 1.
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

        TextView tv_name;
        ImageView img_tx;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_tx = itemView.findViewById(R.id.img_tx);


        }
    }

    /**
     * Assigned only in the constructor and invoked from each item's click handler.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(String kpId, String kpName, String kpNameNum, String kpImg);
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
     * Starts at 2, the value of LOADING_COMPLETE, so the footer's indicators begin hidden.
     */
    private int loadState = 2;// 上拉加载 状态

    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底


    /**
     * Takes one of LOADING, LOADING_COMPLETE or LOADING_END. The whole list is redrawn so that the
     * footer row rebinds with the new state.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * 触发数据切换并刷新布局
     *
     * @param SelectListData 查询的数据
     */
    public void onDateChange(List<AllkpBean.ListBean> SelectListData) {
        // Appends the new page after the entries already shown, then redraws.
        dataList.addAll(SelectListData);
        notifyDataSetChanged();
    }

}
