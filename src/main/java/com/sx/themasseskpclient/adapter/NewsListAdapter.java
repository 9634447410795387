/*
 * Binds news items from a list supplied by the caller into a list row that holds three alternative
 * layouts. Only the layout matching the item's comma-separated image list is shown. An image path
 * containing "http" is loaded as given; any other path gets the server's upload folder prefix from
 * Urls.INDEX. onDateChange appends a further page to the same list and refreshes the view.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.NewsListBean;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

/**
 * ListView adapter for news items. The layout depends on the number of images: none uses ll_none
 * (text only), one uses ll_one (large image), and two or more use ll_two (a row of up to three
 * thumbnails).
 */
public class NewsListAdapter extends BaseAdapter {

    private List<NewsListBean.DataBeanX.DataBean> mList;

    private Context mContext;

    /**
     * The list is kept as given, so items added by onDateChange also appear in the caller's list.
     * Its size is read here, so it must not be null.
     */
    public NewsListAdapter(Context context, List<NewsListBean.DataBeanX.DataBean> data) {

        mContext = context;
        Log.e("adpter", "list" + data.size());
        mList = data;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;

        // A reused row carries its Holder in its tag, so the thirteen view lookups run only when a
        // row is first inflated.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_newlist, null);
            holder.tv_title_l = view.findViewById(R.id.tv_title_l);
            holder.tv_from_l = view.findViewById(R.id.tv_from_l);
            holder.img_tx = view.findViewById(R.id.img_tx);
            holder.ll_one = view.findViewById(R.id.ll_one);
            holder.ll_two = view.findViewById(R.id.ll_two);
            holder.tv_title_two = view.findViewById(R.id.tv_title_two);
            holder.tv_from_two = view.findViewById(R.id.tv_from_two);
            holder.img_o = view.findViewById(R.id.img_o);
            holder.img_t = view.findViewById(R.id.img_t);
            holder.img_s = view.findViewById(R.id.img_s);
            holder.ll_none = view.findViewById(R.id.ll_none);
            holder.tv_title_no = view.findViewById(R.id.tv_title_no);
            holder.tv_from_no = view.findViewById(R.id.tv_from_no);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        String imgs = mList.get(i).getImgs();

        // Every image in the row is drawn with its corners rounded to a 24-pixel radius. The
        // options are rebuilt on each getView call.
        RoundedCorners roundedCorners = new RoundedCorners(24);
//通过RequestOptions扩展功能
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);


        // A null or empty imgs selects the text-only layout and hides both image layouts.
        if (TextUtils.isEmpty(imgs)) {
            holder.ll_one.setVisibility(View.GONE);
            holder.ll_two.setVisibility(View.GONE);
            holder.ll_none.setVisibility(View.VISIBLE);
            holder.tv_title_no.setText(mList.get(i).getTitle());
            // The subline is the dd value, three spaces, then the view count after its label.
            holder.tv_from_no.setText(mList.get(i).getDd() + "   浏览: " + mList.get(i).getPageView());

        } else {
            holder.ll_none.setVisibility(View.GONE);
            // String.split drops trailing empty parts, so "a.jpg," counts as one image and
            // "a.jpg,b.jpg" as two.
            String[] photos = imgs.split(",");//逗号分割很多张图片

            // Two images fill the first two thumbnails. img_s becomes INVISIBLE rather than GONE,
            // so it still takes up its place in the row.
            if (photos.length == 2) {
                //两个显示三张图片
                holder.ll_one.setVisibility(View.GONE);
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.img_s.setVisibility(View.INVISIBLE);
                String imgurl = photos[0];
                String imgurl2 = photos[1];

                // A path containing "http" anywhere is loaded as is. Any other path gets
                // Urls.INDEX plus "uploadFiles/photo/" in front, so "x.jpg" becomes Urls.INDEX
                // followed by "uploadFiles/photo/x.jpg".
                if (imgurl.contains("http")) {
                    Glide.with(mContext).load(imgurl).apply(options).into(holder.img_o);
                } else {
                    String headImgurl = Urls.INDEX + "uploadFiles/photo/" + imgurl;
                    Glide.with(mContext).load(headImgurl).apply(options).into(holder.img_o);
                }

                if (imgurl2.contains("http")) {
                    Glide.with(mContext).load(imgurl2).apply(options).into(holder.img_t);
                } else {
                    String headImgurl2 = Urls.INDEX + "uploadFiles/photo/" + imgurl2;
                    Glide.with(mContext).load(headImgurl2).apply(options).into(holder.img_t);
                }
                holder.tv_title_two.setText(mList.get(i).getTitle());
                holder.tv_from_two.setText(mList.get(i).getDd() + "   浏览: " + mList.get(i).getPageView());

            } else if (photos.length >= 3) {
                //两个显示三张图片
                holder.ll_one.setVisibility(View.GONE);
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.img_s.setVisibility(View.VISIBLE);
                String imgurl = photos[0];
                String imgurl2 = photos[1];
                String imgurl3 = photos[2];

                if (imgurl.contains("http")) {
                    Glide.with(mContext).load(imgurl).apply(options).into(holder.img_o);
                } else {
                    String headImgurl = Urls.INDEX + "uploadFiles/photo/" + imgurl;
                    Glide.with(mContext).load(headImgurl).apply(options).into(holder.img_o);
                }

                if (imgurl2.contains("http")) {
                    Glide.with(mContext).load(imgurl2).apply(options).into(holder.img_t);
                } else {
                    String headImgurl2 = Urls.INDEX + "uploadFiles/photo/" + imgurl2;
                    Glide.with(mContext).load(headImgurl2).apply(options).into(holder.img_t);
                }
                if (imgurl3.contains("http")) {
                    Glide.with(mContext).load(imgurl3).apply(options).into(holder.img_s);
                } else {
                    String headImgurl3 = Urls.INDEX + "uploadFiles/photo/" + imgurl3;
                    Glide.with(mContext).load(headImgurl3).apply(options).into(holder.img_s);
                }
                holder.tv_title_two.setText(mList.get(i).getTitle());
                holder.tv_from_two.setText(mList.get(i).getDd() + "   浏览: " + mList.get(i).getPageView());

            } else if (photos.length == 1) {
                //一张图片显示大图
                holder.ll_one.setVisibility(View.VISIBLE);
                holder.ll_two.setVisibility(View.GONE);
                holder.img_tx.setVisibility(View.VISIBLE);
                String imgurl = photos[0];
                if (imgurl.contains("http")) {
                    Glide.with(mContext).load(imgurl).apply(options).into(holder.img_tx);
                } else {
                    String headImgurl = Urls.INDEX + "uploadFiles/photo/" + imgurl;
                    Glide.with(mContext).load(headImgurl).apply(options).into(holder.img_tx);
                }
                holder.tv_title_l.setText(mList.get(i).getTitle());
                holder.tv_from_l.setText(mList.get(i).getDd() + "   浏览: " + mList.get(i).getPageView());


            }


        }


        return view;
    }


    /**
     * Appends the new page to mList in place and refreshes the view. Because mList is the caller's
     * list, the caller sees the added items too. SelectListData's size is read, so it must not be
     * null.
     */
    public void onDateChange(List<NewsListBean.DataBeanX.DataBean> SelectListData) {
        Log.e("NewsListAdapter", "size===" + mList.size());
        Log.e("NewsListAdapter", "SelectListData===" + SelectListData.size());
        mList.addAll(SelectListData);
        Log.e("NewsListAdapter", "size22===" + mList.size());

        this.notifyDataSetChanged();
    }



    /**
     * Holds the views of all three layouts; getView toggles ll_none, ll_one and ll_two to choose
     * between them.
     */
    class Holder {
        TextView tv_title_l;
        TextView tv_from_l;
        LinearLayout ll_one;
        LinearLayout ll_two;
        ImageView img_tx;
        TextView tv_title_two;
        TextView tv_from_two;
        ImageView img_o;
        ImageView img_t;
        ImageView img_s;
        LinearLayout ll_none;
        TextView tv_title_no;
        TextView tv_from_no;


    }


}
