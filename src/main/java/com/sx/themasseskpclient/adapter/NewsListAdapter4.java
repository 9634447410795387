/*
 * Feeds a RecyclerView of video rows that ends in a load-more footer. The caller gives its list
 * through setRcvClickDataList, later appends pages to that same list, and calls onDateChange;
 * setLoadState drives the footer. Each item shows only the video block of the shared news row
 * layout. That block holds the title, dd, video length, like and comment counts, and a cover
 * picture. A tap passes the title, originurl, creation time, id and orignfrom to
 * OnItemClickListener2.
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
import com.sx.themasseskpclient.bean.NewsListBean;

import java.util.List;

/**
 * The rows of the "视频" column, bound as TjListAdapter2 binds its video rows, then one footer row
 * showing the load state.
 */
public class NewsListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewsListBean.DataBeanX.DataBean> dataList;
    private OnItemClickListener2 mListener;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at LOADING_COMPLETE, so the footer is blank until setLoadState changes it.
     */
    private int loadState = 2;
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public NewsListAdapter4(Context context, OnItemClickListener2 listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRcvClickDataList(List<NewsListBean.DataBeanX.DataBean> data) {
        // getItemCount and onBindViewHolder read dataList directly, so this must run before the
        // RecyclerView asks the adapter for a count.
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. 4 videos give a count of 5, so position 4 is the
        // footer; an empty list shows just the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_newlist, parent, false));
        }
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
            final NewsListBean.DataBeanX.DataBean bean = dataList.get(position);
            // All four blocks are set on each bind, so a recycled row shows the video block alone.
            rvHolder.ll_shiping.setVisibility(View.VISIBLE);
            rvHolder.ll_one.setVisibility(View.GONE);
            rvHolder.ll_two.setVisibility(View.GONE);
            rvHolder.ll_none.setVisibility(View.GONE);
            rvHolder.tv_title.setText(bean.getTitle());
            rvHolder.tv_dd.setText(bean.getDd());
            rvHolder.tv_sjcd.setText(bean.getVideoTime());
            // The empty-string prefix turns the int counts into text. Passing the int itself to
            // setText would be read as a string resource id.
            rvHolder.tv_dz.setText("" + bean.getLikeNum());
            rvHolder.tv_cnum.setText("" + bean.getCommentNum());
            String photo = bean.getImgs();
            // With no image, the placeholder is shown without the play mark.
            if (TextUtils.isEmpty(photo)) {
                // The placeholder also goes through Glide, so it replaces any cover that a
                // recycled view was still loading or showing.
                Glide.with(mContext).load(R.mipmap.img_moren2).into(rvHolder.img_bg);
                rvHolder.img_bof.setVisibility(View.GONE);
            } else {
                // The cover is the first comma-separated entry of imgs, so "c1.jpg,c2.jpg" loads
                // "c1.jpg", and the play mark is shown over it.
                Glide.with(mContext).load(photo.split(",")[0]).into(rvHolder.img_bg);
                rvHolder.img_bof.setVisibility(View.VISIBLE);
            }
            // The listener is reset on every bind with this row's bean, so a recycled view reports
            // the item it currently shows.
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick2(bean.getTitle(), bean.getOriginurl(), bean.getCreateTime(), bean.getId(), bean.getOrignfrom());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Every state sets all three footer views. LOADING_COMPLETE uses INVISIBLE to keep the
            // footer's height, and LOADING_END swaps the spinner and text for the end block.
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
    public void onDateChange(List<NewsListBean.DataBeanX.DataBean> SelectListData) {
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_none, ll_one, ll_two, ll_shiping;
        TextView tv_title, tv_dd, tv_sjcd, tv_dz, tv_cnum;
        ImageView img_bg, img_bof;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            ll_none = (LinearLayout) itemView.findViewById(R.id.ll_none);
            ll_one = (LinearLayout) itemView.findViewById(R.id.ll_one);
            ll_two = (LinearLayout) itemView.findViewById(R.id.ll_two);
            ll_shiping = (LinearLayout) itemView.findViewById(R.id.ll_shiping);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_dd = (TextView) itemView.findViewById(R.id.tv_dd);
            tv_sjcd = (TextView) itemView.findViewById(R.id.tv_sjcd);
            tv_dz = (TextView) itemView.findViewById(R.id.tv_dz);
            tv_cnum = (TextView) itemView.findViewById(R.id.tv_cnum);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);
            img_bof = (ImageView) itemView.findViewById(R.id.img_bof);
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

    public interface OnItemClickListener2 {
        void onItemClick2(String title, String originurl, String createTime, int id, String orignfrom);
    }
}
