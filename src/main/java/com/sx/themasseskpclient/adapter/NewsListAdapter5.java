/*
 * Binds news entries into a RecyclerView, where every row is inflated from one layout that holds
 * several alternative sections and each bind shows exactly one of them. A row with no image string
 * shows the text-only section. Otherwise the first comma-separated image URL is loaded with
 * rounded corners into the small-image section when getSize() is 0, or into the big-image section
 * for any other value. setData swaps the whole list, while onDateChange appends a page to it, and
 * both redraw every row. Tapping a row starts ListItemDetailActivity with the entry's origin URL,
 * id and title.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity;
import com.sx.themasseskpclient.bean.NewsListBean;

import java.util.List;

public class NewsListAdapter5 extends RecyclerView.Adapter<NewsListAdapter5.ViewHolder> {

    /**
     * The constructor and setData keep the caller's list reference, and onDateChange appends into
     * that same object, so the caller's list grows as well.
     */
    private List<NewsListBean.DataBeanX.DataBean> data;
    private Context context;

    public NewsListAdapter5(Context context, List<NewsListBean.DataBeanX.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference instead of appending as onDateChange does, then redraws all
     * rows.
     */
    public void setData(List<NewsListBean.DataBeanX.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.e("yhm","方法进去3---");

        // Inflating against parent with attachToRoot false applies the root layout params from the
        // row XML and leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_newlist,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Log.e("yhm","方法进去---");

        // Glide applies this 24-pixel corner radius as a bitmap transform to whichever image slot
        // is loaded below.
        RoundedCorners roundedCorners  = new RoundedCorners(24);
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        String imgs = data.get(position).getImgs();

        // Every branch sets the visibility of all five sections because holders are recycled: a
        // holder last bound to an image row would otherwise keep its image section showing.
        if(imgs==null || TextUtils.isEmpty(imgs)){

            holder.ll_one.setVisibility(View.GONE);
            holder.ll_two.setVisibility(View.GONE);
            holder.ll_three.setVisibility(View.GONE);
            holder.ll_big_img.setVisibility(View.GONE);
            holder.ll_none.setVisibility(View.VISIBLE);

            holder.tv_title_no.setText(data.get(position).getTitle());
            // The info line is the dd value, three spaces, a view-count label and getPageView(),
            // joined into one string.
            holder.tv_from_no.setText(data.get(position).getDd()+"   浏览: "+data.get(position).getPageView()+ "");

        }else{

            Log.e("TAG", "size111-----"+data.get(position).getSize() );
            // Only the first URL is ever shown, so "a.jpg,b.jpg" loads just a.jpg, into the
            // thumbnail section when getSize() is 0 and into the big-image section otherwise.
            if(data.get(position).getSize()==0){
                String[] photos = imgs.split(",");
                holder.ll_one.setVisibility(View.VISIBLE);
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_big_img.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
                holder.ll_none.setVisibility(View.GONE);
                holder.img_tx.setVisibility(View.VISIBLE);


                String imgurl = photos[0];

                Glide.with(context).load(imgurl).apply(options).into(holder.img_tx);

                holder.tv_title_l.setText(data.get(position).getTitle());
                holder.tv_from_l.setText(data.get(position).getDd()+"   浏览: "+data.get(position).getPageView()+"");

            }else{


                holder.ll_big_img.setVisibility(View.VISIBLE);
                holder.ll_one.setVisibility(View.GONE);
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
                holder.ll_none.setVisibility(View.GONE);

                String[] photos = imgs.split(",");
                String imgurl = photos[0];

                holder.tv_title_bigimg.setText(data.get(position).getTitle());
                Glide.with(context).load(imgurl).apply(options).into(holder.img_bigimg);

                holder.tv_from_bigimg.setText(data.get(position).getDd()+"   浏览: "+data.get(position).getPageView() + "");
            }

        }


        // A new listener is set on each bind, so it captures the position passed to this bind and
        // looks up that entry in data when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ListItemDetailActivity.class);
                intent.putExtra("url",data.get(position).getOriginurl());
                intent.putExtra("idd",String.valueOf(data.get(position).getId()));
                intent.putExtra("title",data.get(position).getTitle());
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        // data must be non-null; the count equals the entry count because this adapter adds no
        // header or footer rows.
        return data.size();
    }


    public void onDateChange(List<NewsListBean.DataBeanX.DataBean> SelectListData){
        // Keeps the rows already loaded and adds the new page after them, then redraws every row.
        data.addAll(SelectListData);
        Log.e("yhm","长度-----"+data.size());
        notifyDataSetChanged();
    }


    /**
     * Looks up every section of the shared row layout once in the constructor, so each bind only
     * toggles visibility and fills in content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title_l;
        TextView tv_from_l;
        ImageView img_tx;
        LinearLayout ll_one;
        LinearLayout ll_two;
        LinearLayout ll_three;
        TextView tv_title_two;
        TextView tv_from_two;
        ImageView img_o;
        ImageView img_t;
        ImageView img_s;
        TextView tv_title_three;
        ImageView img_three1;
        ImageView img_three3;
        TextView tv_from_three;
        LinearLayout ll_none;
        TextView tv_title_no;
        TextView tv_from_no;
        LinearLayout ll_big_img;
        TextView tv_title_bigimg;
        ImageView img_bigimg;
        TextView tv_from_bigimg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title_l = itemView.findViewById(R.id.tv_title_l);
            tv_from_l = itemView.findViewById(R.id.tv_from_l);
            img_tx = itemView.findViewById(R.id.img_tx);
            ll_one = itemView.findViewById(R.id.ll_one);
            ll_two = itemView.findViewById(R.id.ll_two);
            ll_three = itemView.findViewById(R.id.ll_three);
            tv_title_two = itemView.findViewById(R.id.tv_title_two);
            tv_from_two = itemView.findViewById(R.id.tv_from_two);
            img_o = itemView.findViewById(R.id.img_o);
            img_t = itemView.findViewById(R.id.img_t);
            img_s = itemView.findViewById(R.id.img_s);
            tv_title_three = itemView.findViewById(R.id.tv_title_three);
            img_three1 = itemView.findViewById(R.id.img_three1);
            img_three3 = itemView.findViewById(R.id.img_three3);
            tv_from_three = itemView.findViewById(R.id.tv_from_three);
            ll_none = itemView.findViewById(R.id.ll_none);
            tv_title_no = itemView.findViewById(R.id.tv_title_no);
            tv_from_no = itemView.findViewById(R.id.tv_from_no);
            ll_big_img = itemView.findViewById(R.id.ll_big_img);
            tv_title_bigimg = itemView.findViewById(R.id.tv_title_bigimg);
            img_bigimg = itemView.findViewById(R.id.img_bigimg);
            tv_from_bigimg = itemView.findViewById(R.id.tv_from_bigimg);
        }
    }
}
