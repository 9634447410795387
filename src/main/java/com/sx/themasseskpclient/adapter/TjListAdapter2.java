/*
 * Binds TjListBean news entries into rows whose shared layout holds several alternative blocks,
 * and each bind shows one block and hides the others. The choice is made per entry in
 * onBindViewHolder: newTypeId 105 uses the video block, and otherwise the row shows a text-only
 * block, a small single-image block or a large-image block, depending on the imgs string and
 * getSize(). Clicking a row opens ListItemDetailActivity with the entry's url, id and title.
 * setData replaces the list, onDateChange appends a further page, and getGson hands out one Gson
 * instance held by a nested static class.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.bean.TjListBean;

import java.util.List;

public class TjListAdapter2 extends RecyclerView.Adapter<TjListAdapter2.ViewHolder> {

    private Context context;
    private List<TjListBean.DataBeanX.DataBean> data;

    public TjListAdapter2(Context context, List<TjListBean.DataBeanX.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference outright and rebinds all rows; later onDateChange calls append
     * into this new list.
     */
    public void setData(List<TjListBean.DataBeanX.DataBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("devlog", "方法进去3---");
        View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_newlist, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.e("devlog", "方法进去---");
        // Items with newTypeId 105 use the ll_shiping block and hide ll_one, ll_two, ll_three,
        // ll_none and ll_big_img.
        if (data.get(position).getNewTypeId() == 105) {
            // Rows are recycled between entries, so every block's visibility is set explicitly
            // here; otherwise a view reused from an image entry would still show that block.
            holder.ll_shiping.setVisibility(View.VISIBLE);
            holder.ll_one.setVisibility(View.GONE);
            holder.ll_two.setVisibility(View.GONE);
            holder.ll_three.setVisibility(View.GONE);
            holder.ll_none.setVisibility(View.GONE);
            holder.ll_big_img.setVisibility(View.GONE);

            holder.tv_title.setText(data.get(position).getTitle());
            holder.tv_dd.setText(data.get(position).getDd());
            holder.tv_sjcd.setText(data.get(position).getVideoTime());
            // Prefixing with "" turns the int into text, so setText does not treat the count as a
            // resource id.
            holder.tv_dz.setText("" + data.get(position).getLikeNum());
            holder.tv_cnum.setText("" + data.get(position).getCommentNum());
             String photo = data.get(position).getImgs();
		 Log.e("devlog","photo---"+photo);
             // With no image the placeholder is shown and the play icon is hidden; with an image
             // the icon is turned back on, because a recycled view may have hidden it.
             if (TextUtils.isEmpty(photo)){

                 Log.e("devlog","11111111---");

                 Glide.with(context).load(R.mipmap.img_moren2).into(holder.img_bg);
                 holder.img_bof.setVisibility(View.GONE);
             }else{
                 holder.img_bof.setVisibility(View.VISIBLE);
                 Glide.with(context).load(photo).into(holder.img_bg);
             }


        } else {
            
            // The video block is hidden first, since each branch below changes only the image and
            // text blocks.
            holder.ll_shiping.setVisibility(View.GONE);
            
            //该bean为默认的圆角角度
            RoundedCorners roundedCorners = new RoundedCorners(24);
            // These options are shared by the single-image and large-image branches; the text-only
            // branch loads no image.
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            String imgs = data.get(position).getImgs();

            // An empty imgs string selects the text-only block, with the title and a
            // source/view-count line.
            if (TextUtils.isEmpty(imgs)) {
                holder.ll_one.setVisibility(View.GONE);
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
                holder.ll_big_img.setVisibility(View.GONE);
                holder.ll_none.setVisibility(View.VISIBLE);
                holder.tv_title_no.setText(data.get(position).getTitle());

                // The line joins the dd value, three spaces, the label and the view count; for
                // example, dd "X" and 12 views give "X   浏览: 12".
                holder.tv_from_no.setText(data.get(position).getDd() + "   浏览: " + data.get(position).getPageView());
            } else {
                // A size of 0 selects the small single-image block; any other size value selects
                // the large-image block.
                if (data.get(position).getSize() == 0) {
                    //一张图
                    String[] photos = imgs.split(",");

                    holder.ll_one.setVisibility(View.VISIBLE);
                    holder.ll_two.setVisibility(View.GONE);
                    holder.ll_three.setVisibility(View.GONE);
                    holder.ll_none.setVisibility(View.GONE);
                    holder.ll_big_img.setVisibility(View.GONE);
                    // img_tx is set VISIBLE every time, so a state left by a previously bound
                    // entry does not carry over.
                    holder.img_tx.setVisibility(View.VISIBLE);

                    // imgs may list several addresses separated by commas, and only the first is
                    // shown: for "a.jpg,b.jpg", photos[0] is "a.jpg". A string with no comma is
                    // used whole.
                    String imgurl = photos[0];

                    Glide.with(context).load(imgurl).apply(options).into(holder.img_tx);
                    holder.tv_title_l.setText(data.get(position).getTitle());
                    holder.tv_from_l.setText(data.get(position).getDd() + "   浏览: " + data.get(position).getPageView());

                } else {
                    // Like the single-image branch, this loads only the first comma-separated
                    // address, but into the larger image view.
                    holder.ll_big_img.setVisibility(View.VISIBLE);
                    holder.ll_one.setVisibility(View.GONE);
			 holder.ll_two.setVisibility(View.GONE);
                    holder.ll_three.setVisibility(View.GONE);
                    holder.ll_none.setVisibility(View.GONE);
                    
                    String[] photos = imgs.split(",");
                    String imgurl = photos[0];
                    holder.tv_title_bigimg.setText(data.get(position).getTitle());
                    Glide.with(context).load(imgurl).apply(options).into(holder.img_bigimg);
                    holder.tv_from_bigimg.setText(data.get(position).getDd() + "   浏览: " + data.get(position).getPageView());

                }

            }


        }

        // The listener captures the position passed to this bind and reads the entry from data
        // when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ListItemDetailActivity.class);
                // The detail screen receives originurl as "url", the numeric id converted to a
                // String as "idd", and the title as "title".
                intent.putExtra("url", data.get(position).getOriginurl());
                intent.putExtra("idd", String.valueOf(data.get(position).getId()));
                intent.putExtra("title", data.get(position).getTitle());

                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike a paged list with a footer, the count is exactly the number of entries.
        return data.size();
    }

    /**
     * Holds the views of every block in the shared row layout, so that onBindViewHolder can switch
     * blocks without inflating anything again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title_l, tv_from_l;
        ImageView img_tx;
        LinearLayout ll_one;

        LinearLayout ll_two;
        LinearLayout ll_three;
        TextView tv_title_two, tv_from_two;
        ImageView img_o, img_t, img_s;
        TextView tv_title_three;
        ImageView img_three1, img_three3;
        TextView tv_from_three;

        LinearLayout ll_none;
        TextView tv_title_no, tv_from_no;

        LinearLayout ll_shiping;
        TextView tv_title, tv_dd, tv_sjcd;
        ImageView img_bg;
        TextView tv_dz, tv_cnum;
        ImageView img_bof;
        
        
        LinearLayout ll_big_img;
        TextView tv_title_bigimg;
        ImageView img_bigimg;
        TextView tv_from_bigimg;

        /**
         * The view lookups run once per created row rather than on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title_l = (TextView) itemView.findViewById(R.id.tv_title_l);
            tv_from_l = (TextView) itemView.findViewById(R.id.tv_from_l);
            img_tx = (ImageView) itemView.findViewById(R.id.img_tx);
            ll_one = (LinearLayout) itemView.findViewById(R.id.ll_one);

            ll_two = (LinearLayout) itemView.findViewById(R.id.ll_two);
            ll_three = (LinearLayout) itemView.findViewById(R.id.ll_three);
            tv_title_two = (TextView) itemView.findViewById(R.id.tv_title_two);
            tv_from_two = (TextView) itemView.findViewById(R.id.tv_from_two);
            img_o = (ImageView) itemView.findViewById(R.id.img_o);
            img_t = (ImageView) itemView.findViewById(R.id.img_t);
            img_s = (ImageView) itemView.findViewById(R.id.img_s);
            tv_title_three = (TextView) itemView.findViewById(R.id.tv_title_three);
            img_three1 = (ImageView) itemView.findViewById(R.id.img_three1);
            img_three3 = (ImageView) itemView.findViewById(R.id.img_three3);
            tv_from_three = (TextView) itemView.findViewById(R.id.tv_from_three);
            ll_none = (LinearLayout) itemView.findViewById(R.id.ll_none);
            tv_title_no = (TextView) itemView.findViewById(R.id.tv_title_no);
            tv_from_no = (TextView) itemView.findViewById(R.id.tv_from_no);
            ll_shiping = (LinearLayout) itemView.findViewById(R.id.ll_shiping);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_dd = (TextView) itemView.findViewById(R.id.tv_dd);
            tv_sjcd = (TextView) itemView.findViewById(R.id.tv_sjcd);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);
            tv_dz = (TextView) itemView.findViewById(R.id.tv_dz);
            tv_cnum = (TextView) itemView.findViewById(R.id.tv_cnum);
            img_bof = (ImageView) itemView.findViewById(R.id.img_bof);
            
            ll_big_img = (LinearLayout) itemView.findViewById(R.id.ll_big_img);
            tv_title_bigimg = (TextView) itemView.findViewById(R.id.tv_title_bigimg);
            img_bigimg = (ImageView) itemView.findViewById(R.id.img_bigimg);
            tv_from_bigimg = (TextView) itemView.findViewById(R.id.tv_from_bigimg);
        }

    }
    
    //上啦加载更多
    public void onDateChange(List<TjListBean.DataBeanX.DataBean> SelectListData) {
        // Adds the new page to the end of the current list, which is the same list object given to
        // the constructor or setData, then rebinds every row.
        data.addAll(SelectListData);
	 Log.e("devlog","长度-----"+data.size());
        notifyDataSetChanged();
    }

    /**
     * Reading GsonSingleton.gson triggers the class initialization of the nested holder, so the
     * Gson instance is created on the first call and the same instance is returned on every later
     * call.
     */
    public Gson getGson(){
        return GsonSingleton.gson;
    }

    /**
     * The holder exists only to keep the Gson field apart from the adapter, so that creating an
     * adapter does not build a Gson object.
     */
    public static class GsonSingleton{
        // JVM本身会保证静态常量gson的初始化过程是线程安全的
        private static final Gson gson = new Gson();
    }
}
