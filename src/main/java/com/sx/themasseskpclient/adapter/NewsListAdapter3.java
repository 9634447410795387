/*
 * Feeds a RecyclerView of news in a column that ends in a load-more footer. The caller passes its
 * list by setRcvClickDataList, appends later pages to that same list, and calls onDateChange.
 * setLoadState moves the footer between loading, idle and finished. Each item row shows one of
 * three blocks of the shared news row layout, picked from the item's imgs and size. A tap sends
 * the title, originurl, creation time, id and orignfrom to the listener.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.NewsListBean;

import java.util.List;

/**
 * The news rows of a column, bound as NewsListAdapter5 binds them (no image, thumbnail or big
 * image), then one footer row showing the load state.
 */
public class NewsListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewsListBean.DataBeanX.DataBean> dataList;
    private OnItemClickListener mListener;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Starts at LOADING_COMPLETE, so the footer is empty until the first setLoadState call. Values
     * other than 1, 2 and 3 leave the footer views as they were.
     */
    private int loadState = 2;
    public final int LOADING = 1;       //正在加载更多
    public final int LOADING_COMPLETE = 2;  //加载完成
    public final int LOADING_END = 3;    //全部加载完毕

    public NewsListAdapter3(Context context, OnItemClickListener listener) {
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
        // The last position is always the footer. 10 news items give a count of 11, so position 10
        // is the footer and positions 0 to 9 are news.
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
            // Item positions stop one short of the footer, so this index is always inside
            // dataList.
            final NewsListBean.DataBeanX.DataBean bean = dataList.get(position);
            // A single rounded-corner transform with a 24-pixel radius is shared by both image
            // loads below.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(24));
            String imgs = bean.getImgs();
            // The source line is dd, then three spaces, then the view-count label and pageView.
            // For example, dd "X" with 120 views gives "X   浏览: 120".
            String from = bean.getDd() + "   浏览: " + bean.getPageView();
            // No image: text only. Size 0: the first image as a thumbnail. Otherwise: the first
            // image big.
            boolean none = TextUtils.isEmpty(imgs);
            // size only matters when there is an image. imgs "a.jpg,b.jpg" with size 0 gives the
            // thumbnail and with size 2 gives the big image. Empty imgs gives text only, whatever
            // size is.
            boolean big = !none && bean.getSize() != 0;
            // After these four lines exactly one of the blocks is visible and ll_two is hidden. As
            // a result, a recycled row never keeps the layout of its previous item.
            rvHolder.ll_none.setVisibility(none ? View.VISIBLE : View.GONE);
            rvHolder.ll_one.setVisibility(!none && !big ? View.VISIBLE : View.GONE);
            rvHolder.ll_two.setVisibility(View.GONE);
            rvHolder.ll_big_img.setVisibility(big ? View.VISIBLE : View.GONE);
            if (none) {
                rvHolder.tv_title_no.setText(bean.getTitle());
                rvHolder.tv_from_no.setText(from);
            } else if (big) {
                rvHolder.tv_title_bigimg.setText(bean.getTitle());
                rvHolder.tv_from_bigimg.setText(from);
                // Only the first comma-separated entry is loaded, so "a.jpg,b.jpg" loads "a.jpg".
                // An imgs value with no comma is loaded as it is.
                Glide.with(mContext).load(imgs.split(",")[0]).apply(options).into(rvHolder.img_bigimg);
            } else {
                rvHolder.tv_title_l.setText(bean.getTitle());
                rvHolder.tv_from_l.setText(from);
                Glide.with(mContext).load(imgs.split(",")[0]).apply(options).into(rvHolder.img_tx);
            }
            // The click listener is reset on every bind with this row's bean, so a recycled view
            // reports the item it currently shows.
            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(bean.getTitle(), bean.getOriginurl(), bean.getCreateTime(), bean.getId(), bean.getOrignfrom());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Every state sets all three footer views. LOADING_COMPLETE uses INVISIBLE so the
            // footer keeps its height, and LOADING_END hides the spinner and text and shows the
            // end block.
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
        // notifyDataSetChanged rebinds all rows, which is how the footer picks up the new state.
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
        LinearLayout ll_none, ll_one, ll_two, ll_big_img;
        TextView tv_title_no, tv_from_no, tv_title_l, tv_from_l, tv_title_bigimg, tv_from_bigimg;
        ImageView img_tx, img_bigimg;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            ll_none = (LinearLayout) itemView.findViewById(R.id.ll_none);
            ll_one = (LinearLayout) itemView.findViewById(R.id.ll_one);
            ll_two = (LinearLayout) itemView.findViewById(R.id.ll_two);
            ll_big_img = (LinearLayout) itemView.findViewById(R.id.ll_big_img);
            tv_title_no = (TextView) itemView.findViewById(R.id.tv_title_no);
            tv_from_no = (TextView) itemView.findViewById(R.id.tv_from_no);
            tv_title_l = (TextView) itemView.findViewById(R.id.tv_title_l);
            tv_from_l = (TextView) itemView.findViewById(R.id.tv_from_l);
            tv_title_bigimg = (TextView) itemView.findViewById(R.id.tv_title_bigimg);
            tv_from_bigimg = (TextView) itemView.findViewById(R.id.tv_from_bigimg);
            img_tx = (ImageView) itemView.findViewById(R.id.img_tx);
            img_bigimg = (ImageView) itemView.findViewById(R.id.img_bigimg);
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
        void onItemClick(String title, String originurl, String createTime, int id, String orignfrom);
    }
}
