/*
 * Shows the user's own comments in a RecyclerView list that ends in one footer row, which reports
 * the paging state. The caller hands over its comment list with setRcvClickDataList and calls
 * setLoadState while it fetches pages; each of these calls rebinds every row. A comment row shows
 * the avatar, name, title, time, an optional picture, an optional quoted comment and the replies.
 * A nested MyCommentsotherAdapter draws the replies, which collapse to three behind a toggle. The
 * expanded state is kept on each data bean, so it survives row recycling. Clicks on parts of a row
 * go through this adapter's onClick to one OnItemClickListener, which gets the position stored in
 * the clicked view's tag.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.MyCommentBean2;
import com.sx.themasseskpclient.fragment.BaseFragment;
import com.sx.themasseskpclient.view.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

/**
 * The adapter is the click listener shared by all comment rows, so onClick must find the row from
 * the view's tag rather than from a holder.
 */
public class MyCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MyCommentBean2.DataBean> dataList;
    //底部布局
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Footer state, one of LOADING, LOADING_COMPLETE or LOADING_END. It starts as
     * LOADING_COMPLETE, so the footer shows no spinner until setLoadState sets another state.
     */
    private int loadState = 2;
    /**
     * These are public so callers can pass them to setLoadState. Any other value leaves the footer
     * views as a reused holder last had them.
     */
    public final int LOADING = 1; //正在加载
    public final int LOADING_COMPLETE = 2; //加载完成
    public final int LOADING_END = 3; //加载到底
    private OnItemClickListener mOnItemClickListener;

    public MyCommentsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference without copying it, so pages the caller adds to it
     * later show too. getItemCount reads dataList, so a list must be set here before the
     * RecyclerView asks for its count.
     */
    public void setRcvClickDataList(List<MyCommentBean2.DataBean> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * The footer is always at the last position, so each comment keeps its list index. With 5
     * comments the count is 6: positions 0 to 4 are items and position 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the holder class, and onBindViewHolder then
        // checks that class with instanceof.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mycomments, parent, false);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
            return viewHolder;
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(view);
            return footViewHolder;
        }
        return null;
    }

    /**
     * Binds a comment row from dataList at the same index, or sets the footer's three views from
     * loadState. Visibilities are set in both branches of each choice because holders are reused
     * for other positions.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // A null entry skips all binding, so the row keeps whatever a reused holder showed
            // before.
            if (dataList.get(position) != null) {
                String photo = dataList.get(position).getUserHeaderUrl();
                // An empty avatar path falls back to the bundled default icon.
                if (TextUtils.isEmpty(photo)) {
                    Glide.with(mContext).load(R.mipmap.icon_morentx).into(recyclerViewHolder.icon_tx);
                } else {
                    // The stored path is appended right after "uploadFiles/photo" with no
                    // separator added in between.
                    photo = Urls.INDEX + "uploadFiles/photo" + photo;
                    Glide.with(mContext).load(photo).into(recyclerViewHolder.icon_tx);
                }
                String name = dataList.get(position).getUserName();
                recyclerViewHolder.tv_name.setText(name);
                recyclerViewHolder.tv_pl_title.setText(dataList.get(position).getTitle());
                //时间转换
                long time = dataList.get(position).getCreateTime();
                // createTime is a long, which BaseFragment.getLongToDate2 turns into display text.
                String dateText = BaseFragment.getLongToDate2(time);
                recyclerViewHolder.tv_pl_time.setText(dateText);
                String pl_photo = dataList.get(position).getImgUrl();
                // With no image URL the picture view is removed from the layout. A URL is loaded
                // as given, with no base prefix.
                if (TextUtils.isEmpty(pl_photo)) {
                    recyclerViewHolder.img_photo.setVisibility(View.GONE);
                } else {
                    recyclerViewHolder.img_photo.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(pl_photo).into(recyclerViewHolder.img_photo);
                }
                recyclerViewHolder.tv_pl_title.setText(dataList.get(position).getTitle());
                recyclerViewHolder.tv_pl.setText(dataList.get(position).getComment());
                String othercontent = dataList.get(position).getOtherContent();
                // The quoted line reads otherName, a full-width colon, then otherContent. It is
                // hidden when the content is empty.
                if (TextUtils.isEmpty(othercontent)) {
                    recyclerViewHolder.tv_other.setVisibility(View.GONE);
                } else {
                    recyclerViewHolder.tv_other.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tv_other.setText(dataList.get(position).getOtherName() + "：" + othercontent);
                }
                List<MyCommentBean2.DataBean.ReplyListBean> listBeans = new ArrayList<>();
                listBeans = dataList.get(position).getReplyList();
                // isexpand lives on the data bean, so it outlives the holder. "1" means all
                // replies are shown; null or any other value counts as collapsed.
                String mIsExpand = dataList.get(position).getIsexpand();//是否是展开的，默认收缩
                if (mIsExpand == null) {
                    mIsExpand = "0";
                }
                Log.e("lyc", "mIsExpand==" + mIsExpand);
                if (listBeans != null) {
                    final List<MyCommentBean2.DataBean.ReplyListBean> finalListBeans = dataList.get(position).getReplyList();
                    // The toggle decides by the label's current text, not by isexpand. A label of
                    // "收起" collapses to the first three replies and the total count; any other
                    // label expands to all replies. Either way the new state is written back to
                    // the bean at the position captured at bind time.
                    recyclerViewHolder.tv_allothercount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("收起".equals(recyclerViewHolder.tv_allothercount.getText().toString())) {
                                //展开状态，点击时缩小
                                List<MyCommentBean2.DataBean.ReplyListBean> listBeans1 = finalListBeans.subList(0, 3);
                                recyclerViewHolder.item_lv.setVisibility(View.VISIBLE);
                                recyclerViewHolder.item_lv.setFocusable(false);
                                MyCommentsotherAdapter adapter = new MyCommentsotherAdapter(mContext, listBeans1);
                                recyclerViewHolder.item_lv.setAdapter(adapter);
                                recyclerViewHolder.tv_allothercount.setText("共" + finalListBeans.size() + "条回复");
                                dataList.get(position).setIsexpand("0");
                                Log.e("lyc", "收起==");
                            } else {
                                //收起状态，点击时展开
                                recyclerViewHolder.item_lv.setVisibility(View.VISIBLE);
                                recyclerViewHolder.item_lv.setFocusable(false);
                                MyCommentsotherAdapter adapter = new MyCommentsotherAdapter(mContext, finalListBeans);
                                recyclerViewHolder.item_lv.setAdapter(adapter);
                                recyclerViewHolder.tv_allothercount.setText("收起");
                                Log.e("lyc", "zhangkai==");
                                dataList.get(position).setIsexpand("1");
                            }

                        }
                    });
                    // An expanded row hands the full reply list to the nested adapter, which
                    // itself shows at most 20.
                    if (mIsExpand.equals("1")) {
                        //从头开始展开
                        recyclerViewHolder.item_lv.setVisibility(View.VISIBLE);
                        recyclerViewHolder.item_lv.setFocusable(false);
                        MyCommentsotherAdapter adapter = new MyCommentsotherAdapter(mContext, listBeans);
                        recyclerViewHolder.item_lv.setAdapter(adapter);
                        recyclerViewHolder.tv_allothercount.setVisibility(View.VISIBLE);
                        recyclerViewHolder.tv_allothercount.setText("收起");
                    } else {
                        // A collapsed row with more than three replies shows three and labels the
                        // total. For example, 7 replies give three rows and the label "共7条回复".
                        // With three or fewer replies all are shown and the toggle is hidden.
                        if (listBeans.size() > 3) {
                            //只展示三条
                            listBeans = listBeans.subList(0, 3);
                            recyclerViewHolder.item_lv.setVisibility(View.VISIBLE);
                            recyclerViewHolder.item_lv.setFocusable(false);
                            MyCommentsotherAdapter adapter = new MyCommentsotherAdapter(mContext, listBeans);
                            recyclerViewHolder.item_lv.setAdapter(adapter);
                            recyclerViewHolder.tv_allothercount.setVisibility(View.VISIBLE);
                            recyclerViewHolder.tv_allothercount.setText("共" + dataList.get(position).getReplyList().size() + "条回复");
                        } else {
                            recyclerViewHolder.item_lv.setVisibility(View.VISIBLE);
                            recyclerViewHolder.item_lv.setFocusable(false);
                            recyclerViewHolder.tv_allothercount.setVisibility(View.GONE);
                            MyCommentsotherAdapter adapter = new MyCommentsotherAdapter(mContext, listBeans);
                            recyclerViewHolder.item_lv.setAdapter(adapter);

                        }
                    }
                } else {
                    recyclerViewHolder.item_lv.setVisibility(View.GONE);
                    recyclerViewHolder.tv_allothercount.setVisibility(View.GONE);
                }

                // Each clickable view carries its position as an Integer tag, and onClick unboxes
                // that tag.
                recyclerViewHolder.img_pl_delete.setTag(position);
                recyclerViewHolder.img_pl_o.setTag(position);
                recyclerViewHolder.itemView.setTag(position);
                recyclerViewHolder.ll_item.setTag(position);
                // tv_plcount shows the reply count, for example "4". With no reply list, the reply
                // icon is hidden and the count is cleared.
                if (dataList.get(position).getReplyList() != null) {
                    recyclerViewHolder.img_pl_o.setVisibility(View.VISIBLE);
                    String size = String.valueOf(dataList.get(position).getReplyList().size());
                    recyclerViewHolder.tv_plcount.setText(size);
                } else {
                    recyclerViewHolder.img_pl_o.setVisibility(View.GONE);
                    recyclerViewHolder.tv_plcount.setText("");
                }


            }

        } else if (holder instanceof FootViewHolder) {
            //底部项,找出控件
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text. LOADING_COMPLETE makes them INVISIBLE, so the
            // footer keeps its height. LOADING_END swaps in ll_end.
            switch (loadState) {
                case LOADING: //正在加载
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
                default:
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so an empty list still shows the footer alone.
        return dataList.size() + 1;
    }

    /**
     * The static Gson is built when this holder class is first used, which is the first getGson
     * call; every caller then shares that one instance.
     */
    public static class GsonSingleton {
        private static final Gson gson = new Gson();
    }

    public final Gson getGson() {
        return GsonSingleton.gson;
    }

    /**
     * Under a GridLayoutManager the footer spans the full row while each comment takes one span;
     * with a span count of 2 the footer gets 2. Other layout managers are left alone.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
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

    @Override
    public void onClick(View v) {

        // The position comes from the tag set during binding.
        int position = (int) v.getTag();
        if (mOnItemClickListener != null) {
            // The delete icon, the reply icon and ll_item all report PRACTISE, so a listener tells
            // them apart by view.getId(). A click on the row itself reports ITEM. With no listener
            // set, clicks are not forwarded.
            switch (v.getId()) {
                case R.id.img_pl_delete://删除
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                case R.id.img_pl_o://我的评论
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                case R.id.ll_item://我的评论
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                default:
                    mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
                    break;
            }

        }

    }

    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    private class FootViewHolder extends RecyclerView.ViewHolder {


        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        /**
         * Looks up the footer's spinner, loading text and end-of-list layout once per holder.
         */
        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_pl;
        TextView tv_pl_title;
        TextView tv_pl_time;
        TextView tv_pl_count;
        ImageView img_photo;
        ImageView img_pl_delete;
        TextView tv_dz;
        ImageView icon_tx;
        TextView tv_other;
        ExpandableListView item_lv;
        TextView tv_plcount;
        ImageView img_pl_o;
        TextView tv_allothercount;
        LinearLayout ll_item;


        /**
         * Finds each row view once, so binding only sets content.
         */
        RecyclerViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pl = (TextView) itemView.findViewById(R.id.tv_pl);
            tv_pl_title = (TextView) itemView.findViewById(R.id.tv_pl_title);
            tv_pl_time = (TextView) itemView.findViewById(R.id.tv_pl_time);
            tv_pl_count = (TextView) itemView.findViewById(R.id.tv_pl_count);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            img_pl_delete = (ImageView) itemView.findViewById(R.id.img_pl_delete);
            tv_dz = (TextView) itemView.findViewById(R.id.tv_dz);
            icon_tx = (ImageView) itemView.findViewById(R.id.icon_tx);
            tv_other = (TextView) itemView.findViewById(R.id.tv_other);
            item_lv = (ExpandableListView) itemView.findViewById(R.id.item_lv);
            tv_plcount = (TextView) itemView.findViewById(R.id.tv_plcount);
            img_pl_o = (ImageView) itemView.findViewById(R.id.img_pl_o);
            tv_allothercount = (TextView) itemView.findViewById(R.id.tv_allothercount);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            //点击删除


            itemView.setOnClickListener(MyCommentsAdapter.this);
            // Clicks from the row, the delete icon, the reply icon and ll_item all come to the
            // adapter, and onClick tells them apart by id.
            img_pl_delete.setOnClickListener(MyCommentsAdapter.this);
            img_pl_o.setOnClickListener(MyCommentsAdapter.this);
            ll_item.setOnClickListener(MyCommentsAdapter.this);

        }
    }

    /**
     * Stores the footer state and rebinds the whole list, not just the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        this.notifyDataSetChanged();
    }

    /**
     * The caller has already added the next page to the list given to setRcvClickDataList, which
     * is also the caller's list, so this only refreshes all rows.
     */
    public void onDateChange(List<MyCommentBean2.DataBean> SelectListData) {
        this.notifyDataSetChanged();

    }

    /**
     * List条目点击监听器
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position stored in the clicked view's tag at bind time. viewName
         * is PRACTISE for the delete icon, the reply icon and ll_item, and ITEM for the row
         * itself.
         */
        void onItemClick(View view, ViewName viewName, int position);
    }

    /**
     * 需要对外公布View的枚举类型，可以添加
     */
    public enum ViewName {
        ITEM,
        PRACTISE,

    }
}
