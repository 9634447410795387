/*
 * Shows a list of vote and questionnaire entries in a RecyclerView, followed by one footer row
 * that reports the pull-up loading state. The adapter keeps the list reference given to
 * setRcvClickDataList and appends into that same list in onDateChange. setLoadState changes only
 * the footer, and all three methods trigger a full rebind. getItemCount adds one slot for the
 * footer and getItemViewType marks the last slot as that footer. A tapped row passes its url,
 * isvote and closed values to the listener given at construction. setRcvClickDataList must run
 * before the RecyclerView asks for the count, since dataList starts out null.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.WjandTpBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.util.List;

public class WjandtpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<WjandTpBean.wjandtp> dataList;
    /**
     * TYPE_ITEM and TYPE_FOOTER are the only values getItemViewType returns, and the grid span
     * lookup also compares against TYPE_FOOTER.
     */
    private final int TYPE_ITEM = 1;                   //正常item项
    private final int TYPE_FOOTER = 2;                 //上拉加载更多
    /**
     * Starts at 2 (LOADING_COMPLETE), so the footer is bound with its progress bar and text
     * invisible until setLoadState changes it; values other than 1 to 3 match no case in the
     * footer switch.
     */
    private int loadState = 2;                         //1为正在加载 2为加载完成 3为加载到底

    //根据loadState来控制footerView的显示与隐藏状态
    public final int LOADING = 1;        //正在加载状态
    public final int LOADING_COMPLETE = 2;   //加载完成状态
    public final int LOADING_END = 3;        //加载到底状态
    /**
     * Called on every row tap without a null check, so it must be non-null for taps to work.
     */
    private OnItemClickListener mListener;                  //设置ItemClick接口

    //初始化
    public WjandtpAdapter(Context context,OnItemClickListener mListener) {
        this.mContext =context;
        this.mListener =mListener;
    }

    //接口
    public interface OnItemClickListener {
        void onItemClick(String url,String isvote,int closed);
    }
    public void setRcvClickDataList(List<WjandTpBean.wjandtp> datalist) {
        this.dataList = datalist;
        notifyDataSetChanged();
    }


    /**
     * 判断当前的ITEM是正常item还是加载的view
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with three entries getItemCount returns 4, so
        // position 3 satisfies 3 + 1 == 4 and gets TYPE_FOOTER while positions 0 to 2 are items;
        // with an empty list the footer is the only row, at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 我们需要根据当前的不同状态来创建、绑定不同的ViewHolder
     * 所以这里需要重写此方法
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) { //正常视图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wjdc,
                    parent, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) { //底部视图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer,
                    parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder=(RecyclerViewHolder)holder;
            // 绑定Item的数据
            recyclerViewHolder.tv_title.setText("            "+dataList.get(position).getTitle());
             // A start time of 0 is taken as unset, so the creation time is formatted instead;
             // both are longs passed to BaseFragment.getLongToDate2.
             long time= dataList.get(position).getStarttime();
             String isvote=dataList.get(position).getIsvote();
            // isvote 为 "1" 是投票，否则是问卷调查
            if (time==0){
                long ctime= dataList.get(position).getCreateTime();
                String ct= BaseFragment.getLongToDate2(ctime);
                recyclerViewHolder.tv_ctime.setText("发起时间："+ct);
            }else{
                String t= BaseFragment.getLongToDate2(time);
                recyclerViewHolder.tv_ctime.setText("发起时间："+t);
            }
            // Only the exact string "1" selects the vote style; null or any other value falls to
            // the questionnaire style, and calling equals on the literal keeps a null isvote from
            // throwing.
            if("1".equals(isvote)){
                recyclerViewHolder.tv_isvote.setText("投票");
                recyclerViewHolder.tv_isvote.setTextColor(mContext.getResources().getColor(R.color.orage2));
                recyclerViewHolder.tv_isvote.setBackgroundResource(R.drawable.bg_btn_style2);
                // In the vote branch the status icon depends only on closed (0 gives the ongoing
                // icon, anything else the ended icon), while an end time of 0 changes only the
                // text, to the long-term-valid label.
                if(dataList.get(position).getClosed()==0){
                    long etime=dataList.get(position).getEndtime();
                    if(etime!=0){
                        String s= BaseFragment.getLongToDate2(dataList.get(position).getEndtime());
                        recyclerViewHolder.tv_time.setText("截止时间："+s);
                        recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.wjdc_ing));
                    }else{
                        recyclerViewHolder.tv_time.setText("截止时间：长期有效");
                        recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.wjdc_ing));
                    }
                }else{
                    long e_time=dataList.get(position).getEndtime();
                    if(e_time!=0){
                        recyclerViewHolder.tv_time.setText("截止时间："+BaseFragment.getLongToDate2(e_time));
                        recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_end));
                    }else{
                        recyclerViewHolder.tv_time.setText("截止时间：长期有效");
                        recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_end));
                    }
                }
            }else {
                // The questionnaire branch keeps the same mapping with the test inverted: a
                // nonzero closed shows the ended icon and 0 the ongoing one, and the end-time text
                // follows the same 0 rule as votes.
                if(dataList.get(position).getClosed()!=0){
                    recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_end));
                }else{
                    recyclerViewHolder.img_isend.setBackground(mContext.getResources().getDrawable(R.mipmap.wjdc_ing));
                }
                recyclerViewHolder.tv_isvote.setText("问卷");
                recyclerViewHolder.tv_isvote.setTextColor(mContext.getResources().getColor(R.color.textcolor7));
                recyclerViewHolder.tv_isvote.setBackgroundResource(R.drawable.bg_btn_style1);
                long e_time=dataList.get(position).getEndtime();
                if(e_time!=0){
                    recyclerViewHolder.tv_time.setText("截止时间："+BaseFragment.getLongToDate2(e_time));
                }else{
                    recyclerViewHolder.tv_time.setText("截止时间：长期有效");
                }
            }
            recyclerViewHolder.tv_count.setText("已有"+dataList.get(position).getCount()+"人参与调查");
            // A new listener is set on each bind, replacing the one left on a recycled holder; it
            // reads the entry at the position captured at bind time, which stays current because
            // every data or state change here calls notifyDataSetChanged.
            recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(dataList.get(position).getUrl(),dataList.get(position).getIsvote(),dataList.get(position).getClosed());
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING_COMPLETE uses INVISIBLE rather than GONE so the footer keeps its height
            // while blank; a state outside 1 to 3 leaves whatever visibility the recycled footer
            // holder last had.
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
        // Always one more than the data size to make room for the footer; this dereferences
        // dataList, so it fails until a list has been set.
        return dataList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Under a GridLayoutManager the footer takes every span so it sits alone on the last row:
        // with a span count of 2, items take 1 span each and the footer takes 2. The lookup is
        // installed only if the layout manager is already set when the adapter attaches; other
        // layout managers are left alone.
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

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // notifyDataSetChanged rebinds every row, not just the footer.
        notifyDataSetChanged();
    }

    public void onDateChange(List<WjandTpBean.wjandtp> SelectListData) {
        // Appends into the list held since setRcvClickDataList, which is the caller's own list
        // object; that list must already be set and modifiable, otherwise addAll throws.
        this.dataList.addAll(SelectListData);
        notifyDataSetChanged();
    }
    //表示子项Item
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated item_wjdc row and reused each time the holder is
         * rebound.
         */
        TextView tv_isvote,tv_time,tv_count,tv_title,tv_ctime;
        ImageView img_isend;
        RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_isvote = (TextView) itemView.findViewById(R.id.tv_isvote);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_ctime = (TextView) itemView.findViewById(R.id.tv_ctime);
            img_isend = (ImageView) itemView.findViewById(R.id.img_isend);
        }
    }
    /**
     * Holds the three footer views from layout_refresh_footer whose visibility onBindViewHolder
     * switches according to loadState.
     */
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
}
