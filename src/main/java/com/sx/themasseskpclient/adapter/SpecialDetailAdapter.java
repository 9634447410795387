/*
 * Renders a topic detail list in a RecyclerView with up to three kinds of row. An optional banner
 * row comes first when the Data2Bean is set. Each DataBean then gets a row whose layout depends on
 * how many comma-separated photos it has, and a single footer row at the end shows load-more
 * progress. getItemViewType maps each position to a type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the entry to that holder's setData, shifting the index by
 * one when the banner is present. onDateChange appends later pages and setLoadState drives the
 * footer. Photo rows and the text-only title open ListItemDetailActivity4 through openArticle,
 * while the banner image opens ListItemDetailActivity3.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity3;
import com.sx.themasseskpclient.activity.ListItemDetailActivity4;
import com.sx.themasseskpclient.bean.SpecialDetailBean;
import com.sx.themasseskpclient.fragment.BaseFragment;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class SpecialDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SpecialDetailAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;

    /**
     * Holds only the body rows, not the banner or footer, so the list index is position minus 1
     * when dataList2 is set and equals position otherwise.
     */
    private List<SpecialDetailBean.DataBeanX.DataBean> dataList;
    /**
     * Banner data; when non-null, position 0 is the banner and every later row moves down by one.
     */
    private SpecialDetailBean.DataBeanX.Data2Bean dataList2;

    private final int TYPE_ITEM = 1;
    /**
     * Footer view type; the value 5 keeps it apart from the row types 0 to 4, which share one
     * number space with it in getItemViewType and onCreateViewHolder.
     */
    private final int TYPE_FOOTER = 5;
    /**
     * The load state starts at 5, which equals LOADING_COMPLETE, so the footer first appears with
     * its spinner and text invisible.
     */
    private int loadState = TYPE_FOOTER;
    /**
     * Load states are a number space separate from view types; only setLoadState and the footer
     * switch in onBindViewHolder use them.
     */
    public final int LOADING = 0;               //正在加载
    public final int LOADING_COMPLETE = 5;      //加载完成
    public final int LOADING_END = 6;           //加载到底

    //设置接口回调
    public interface OnItemClickListener{
        void onItemClick(int type);
    }

    public SpecialDetailAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
        //通过布局解析器布局文件
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows and the banner together and redraws everything; passing null for dataList2
     * removes the banner row and moves every body row up by one.
     */
    public void setRcvClickDataList(List<SpecialDetailBean.DataBeanX.DataBean> dataList, SpecialDetailBean.DataBeanX.Data2Bean dataList2) {
        this.dataList = dataList;
        this.dataList2 = dataList2;
        notifyDataSetChanged();
    }


    /**
     * Row view types returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int BANNER = 0;
    public final int NOIMG = 1;
    public final int ONEIMG = 2;
    public final int TWOIMG = 3;
    public final int THREEIMG = 4;

    //分项目
    @Override
    public int getItemViewType(int position) {


        //多布局加载
        Log.e(TAG, "position--" + position);
        // The last position is the footer whether or not there is a banner. With a banner and 3
        // rows, getItemCount is 5, so position 0 is the banner, positions 1 to 3 are rows and
        // position 4 is the footer.
        if (position == 0 && dataList2 != null) {
            return BANNER;
        } else {
            if(dataList2 != null) {
                if(position + 1 == getItemCount()){
                    return TYPE_FOOTER;
                }
            }else {
                if (position + 1 == getItemCount()) {
                    return TYPE_FOOTER;
                }
            }

            // Subtracts 1 when a banner is present, so position 1 reads dataList entry 0.
            SpecialDetailBean.DataBeanX.DataBean dataBean = dataList.get(dataList2!=null ? position - 1 : position);
            String photos = dataBean.getPhotos();

            // A null or empty photos value gives NOIMG, one to three comma-separated entries give
            // ONEIMG, TWOIMG or THREEIMG, and four or more fall back to NOIMG. String.split drops
            // trailing empty strings, so "a,b" gives TWOIMG and "a," gives ONEIMG.
            if (photos == null || "".equals(photos)) {
                return NOIMG;
            } else {
                String[] photoList = photos.split(",");
                switch (photoList.length) {
                    case 1:
                        return ONEIMG;
                    case 2:
                        return TWOIMG;
                    case 3:
                        return THREEIMG;
                    default:
                        return NOIMG;
                }
            }
        }
    }

    //创建视图holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "viewType---" + viewType);
        if (viewType == BANNER) {
            // Row layouts are inflated with a null parent, so the layout params on their XML root
            // are not applied, whereas the footer below is inflated against parent with
            // attachToRoot false.
            return new BannerViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_s_banner, null));
        } else if (viewType == NOIMG) {
            return new NoimgViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_s_noimg, null));
        } else if (viewType == ONEIMG) {
            return new OneimgViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_s_oneimg, null));
        } else if (viewType == TWOIMG) {
            return new TwoimgViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_s_twoimg, null));
        } else if (viewType == THREEIMG) {
            return new ThreeimgViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_s_threeimg, null));
        }else if (viewType == TYPE_FOOTER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }else {
            return null;
        }
    }

    //绑定视图holder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.e(TAG, "onBindViewHolderposition---" + position + "***holder=" + holder.getClass().toString());

        // The banner is recognised by holder class, while other rows recompute the view type for
        // the position; each cast relies on onCreateViewHolder having built the holder for that
        // same type.
        if (holder instanceof BannerViewHolder) {
            Log.e(TAG,"BannerViewHolder");
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.setData();
        } else if (getItemViewType(position) == NOIMG) {
            NoimgViewHolder noimgViewHolder = (NoimgViewHolder) holder;
            noimgViewHolder.setData(dataList.get(dataList2!=null ? position - 1 : position));
        } else if (getItemViewType(position) == ONEIMG) {
            OneimgViewHolder oneimgViewHolder = (OneimgViewHolder) holder;
            oneimgViewHolder.setData(dataList.get(dataList2!=null ? position - 1 : position));
        } else if (getItemViewType(position) == TWOIMG) {
            TwoimgViewHolder twoimgViewHolder = (TwoimgViewHolder) holder;
            twoimgViewHolder.setData(dataList.get(dataList2!=null ? position - 1 : position));
        } else if (getItemViewType(position) == THREEIMG) {
            ThreeimgViewHolder threeimgViewHolder = (ThreeimgViewHolder) holder;
            threeimgViewHolder.setData(dataList.get(dataList2!=null ? position - 1 : position));
        }else if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING shows the spinner and text. LOADING_COMPLETE makes them INVISIBLE, so the
            // footer keeps its height. LOADING_END hides both and shows the end section. Any other
            // value leaves the views as they were last set.
            switch (loadState) {
                case LOADING:   //正在加载...
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:  //加载完成
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:   //加载全部加载完成
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer and one for the banner when it is set. dataList must be
        // set through setRcvClickDataList before the RecyclerView asks for the count.
        return dataList.size() + (dataList2 != null ? 2 : 1);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Spans are set only for a GridLayoutManager. The banner, like any body row, takes a
        // single cell and does not stretch across a multi-column grid.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是footer的位置，那么占满一行，否则占一行的一个位置
                    return (getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1);
                }
            });
        }
    }

    /**
     * 设置加载状态，通知更新Footer状态显示
     * @param loadState 三种状态：正在加载LOADING，加载到底LOADING_END，加载完成LOADING_COMPLETE
     */
    public void setLoadState(int loadState) {
        // Redraws every row, not just the footer, to apply the new state.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
            llEnd = itemView.findViewById(R.id.ll_end);
        }
    }

    public void onDateChange(List<SpecialDetailBean.DataBeanX.DataBean> SelectListData) {
        // Appends into the list object passed to setRcvClickDataList; getItemCount then places the
        // footer after the new last row.
        dataList.addAll(SelectListData);
        notifyDataSetChanged();
    }

    public class ThreeimgViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView img_three_o, img_three_two, img_three_th;
        private TextView tv_title_three;

        public ThreeimgViewHolder(Context mContext, View inflate) {
            super(inflate);
            this.context = mContext;
            img_three_o = inflate.findViewById(R.id.img_three_o);
            img_three_two = inflate.findViewById(R.id.img_three_two);
            img_three_th = inflate.findViewById(R.id.img_three_th);
            tv_title_three = inflate.findViewById(R.id.tv_title_three);

        }

        public void setData(SpecialDetailBean.DataBeanX.DataBean data) {

            // Indexing up to photos[2] relies on getItemViewType giving THREEIMG only when the
            // split yields exactly three entries; each URL is loaded as given, with 24-pixel
            // rounded corners.
            String[] photos = data.getPhotos().split(",");

            String imgurl = photos[0];
            String imgurl2 = photos[1];
            String imgurl3 = photos[2];

            RoundedCorners roundedCorners = new RoundedCorners(24);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(context).load(imgurl).apply(options).into(img_three_o);
            Glide.with(context).load(imgurl2).apply(options).into(img_three_two);
            Glide.with(context).load(imgurl3).apply(options).into(img_three_th);

            tv_title_three.setText(data.getTitle());
            itemView.setOnClickListener(openArticle(data));


        }

    }

    public class TwoimgViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView img_two_o, img_two_t;
        private TextView tv_title_two;

        public TwoimgViewHolder(Context mContext, View inflate) {
            super(inflate);
            this.context = mContext;
            img_two_o = inflate.findViewById(R.id.img_two_o);
            img_two_t = inflate.findViewById(R.id.img_two_t);
            tv_title_two = inflate.findViewById(R.id.tv_title_two);
        }

        public void setData(SpecialDetailBean.DataBeanX.DataBean data) {
            // getItemViewType returns TWOIMG only for exactly two comma-separated entries, so
            // photos[1] exists here.
            String[] photos = data.getPhotos().split(",");

            String imgurl = photos[0];
            String imgurl2 = photos[1];
            RoundedCorners roundedCorners = new RoundedCorners(24);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(context).load(imgurl).apply(options).into(img_two_o);
            Glide.with(context).load(imgurl2).apply(options).into(img_two_t);

            tv_title_two.setText(data.getTitle());
            itemView.setOnClickListener(openArticle(data));

        }

    }

    public class OneimgViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView img_one;
        private TextView tv_title_one, tv_time_one, tv_pageview_one;

        public OneimgViewHolder(Context mContext, View inflate) {
            super(inflate);
            this.context = mContext;
            tv_title_one = inflate.findViewById(R.id.tv_title_one);
            tv_time_one = inflate.findViewById(R.id.tv_time_one);
            tv_pageview_one = inflate.findViewById(R.id.tv_pageview_one);
            img_one = inflate.findViewById(R.id.img_one);
        }

        public void setData(SpecialDetailBean.DataBeanX.DataBean data) {
            tv_title_one.setText(data.getTitle());

            long time = data.getModifyTime();
            // The modify time is formatted by BaseFragment.getLongToDate, the same helper
            // NoimgViewHolder uses.
            String t = BaseFragment.getLongToDate(time);

            tv_time_one.setText(t);

            tv_pageview_one.setText("浏览：" + data.getPageView());

            String img = data.getPhotos();
            RoundedCorners roundedCorners = new RoundedCorners(24);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            // Unlike the two- and three-photo rows, which load each entry as given, this row puts
            // Urls.INDEX and uploadFiles/photo/ in front of the raw photos value, treating it as a
            // path under that folder.
            String imgone = Urls.INDEX + "uploadFiles/photo/" + img;
            Glide.with(context).load(imgone).apply(options).into(img_one);
            itemView.setOnClickListener(openArticle(data));

        }
    }

    public class NoimgViewHolder extends RecyclerView.ViewHolder {
        /**
         * No context is kept because this holder loads no images.
         */
        private TextView tv_title_no, tv_time_no, tv_pageview_no;

        public NoimgViewHolder(Context mContext, View inflate) {
            super(inflate);
            tv_title_no = inflate.findViewById(R.id.tv_title_no);
            tv_time_no = inflate.findViewById(R.id.tv_time_no);
            tv_pageview_no = inflate.findViewById(R.id.tv_pageview_no);
        }

        public void setData(SpecialDetailBean.DataBeanX.DataBean data) {
            tv_title_no.setText(data.getTitle());
            long time = data.getModifyTime();
            String t = BaseFragment.getLongToDate(time);
            tv_time_no.setText(t);

            tv_pageview_no.setText("浏览：" + data.getPageView());
            // Only the title is clickable here; the photo rows open on a tap anywhere.
            tv_title_no.setOnClickListener(openArticle(data));
        }

    }

    /**
     * Each bind replaces the listener, so a recycled holder opens its current item, and an empty
     * originurl shows a toast instead of the detail page.
     */
    private View.OnClickListener openArticle(final SpecialDetailBean.DataBeanX.DataBean data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"originurl---"+data.getOriginurl());
                // TextUtils.isEmpty treats null and "" alike, so either one shows the toast.
                if (TextUtils.isEmpty(data.getOriginurl())) {
                    Toast.makeText(mContext, "暂无详情信息", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, ListItemDetailActivity4.class);
                    intent.putExtra("url", data.getOriginurl());
                    // The id is sent as a String under "idd", the same form NewsListAdapter5 sends
                    // to its detail activity.
                    intent.putExtra("idd", String.valueOf(data.getId()));
                    mContext.startActivity(intent);
                }
            }
        };
    }

    /**
     * Reads the adapter's current dataList2 both at bind and at click time; a banner row exists
     * only when dataList2 is non-null, as getItemViewType decides.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView img_txt;
        private ImageView imgmain;

        public BannerViewHolder(Context mContext, View inflate) {
            super(inflate);
            Log.e(TAG, "bannner11111---");
            this.context = mContext;
            imgmain = inflate.findViewById(R.id.img_main);
            img_txt = inflate.findViewById(R.id.img_txt);
        }

        public void setData() {
            Log.e(TAG, "bannner---");

            // Both the image and the introduction come from dataList2, and the image URL is built
            // with the same Urls.INDEX upload-folder prefix as the one-photo rows.
            String main_img = dataList2.getPhoto();
            // With no photo name the Glide load is skipped and only the introduction text is set.
            if (!TextUtils.isEmpty(main_img)) {
                String img = Urls.INDEX + "uploadFiles/photo/" + main_img;
                Log.e(TAG, "img---" + img);
                Glide.with(context).load(img).into(imgmain);
            }

            img_txt.setText(dataList2.getIntroduction());

            Log.e(TAG, "url---" + dataList2.getOriginurl());

            imgmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the banner has no url; otherwise the detail screen
                    // is started with that url, the banner id and a fixed title.
                    if (!TextUtils.isEmpty(dataList2.getUrl())) {
                        Intent intent = new Intent(context, ListItemDetailActivity3.class);
                        intent.putExtra("url", dataList2.getUrl());
                        intent.putExtra("idd", dataList2.getId());
                        intent.putExtra("title", "专题");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
