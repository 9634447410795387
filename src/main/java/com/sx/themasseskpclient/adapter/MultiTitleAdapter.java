/*
 * Builds a home screen out of exactly three fixed rows: a carousel at position 0, a featured topic
 * card at 1 and a paged news list at 2. Each row's holder sends its own OkGo POST when it is
 * bound, parses the JSON with Gson, and changes views only when the response status is the string
 * "1". The list row reads the title and value stored by setData when its request is sent, so
 * setData has to be called before that row binds. The carousel fills the shared list_path and
 * list_title fields, and all holders reuse one lazily created Gson instance.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.ListItemDetailActivity2;
import com.sx.themasseskpclient.activity.ListItemDetailActivity5;
import com.sx.themasseskpclient.bean.BannerBean;
import com.sx.themasseskpclient.bean.NewsListBean;
import com.sx.themasseskpclient.bean.SubjectBean;
import com.sx.themasseskpclient.bean.TjListBean;
import com.sx.themasseskpclient.dao.BrowseHistoryDao;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.sx.themasseskpclient.net.Urls;

 public class MultiTitleAdapter extends RecyclerView.Adapter{

	private static final String TAG = "HomeRecycleAdapterLocal2";
	private final Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * These view-type constants match the positions 0, 1 and 2 that getItemViewType maps them to.
	 */
	public static final int BANNER = 0x00;//banner的条目
	public static final int ZHUANTI = 0x01;//标题条目
	public static final int LINNER = 0x02;//频道条目
	/**
	 * The list row reads this when it sends each request, and it picks the endpoint there.
	 */
	private String title;
	private String value;
	/**
	 * Shared across calls; a position outside 0 to 2 would return whatever type was computed last.
	 */
	private int currentType;
	/**
	 * Rebuilt on every carousel bind, so a rebind does not add duplicate slides.
	 */
	private ArrayList<String> list_path;
	private ArrayList<String> list_title;
	private BrowseHistoryDao dao;

	public MultiTitleAdapter(Context context){
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.e("MultiTitleAdapter", "viewType : " + viewType);
		if(viewType == BANNER){
			// Inflated with no parent, so the root layout params from the XML are not applied
			// here.
			return new BannerViewHolder(mContext,mLayoutInflater.inflate(R.layout.viewpager_banner,null));
		}else if(viewType == ZHUANTI){
			return new ZhuantiViewHolder(mContext,mLayoutInflater.inflate(R.layout.viewpager_zhuanti,null));
		}else if(viewType==LINNER){
			return new LinnerHolder(mContext,mLayoutInflater.inflate(R.layout.viewpager_linner,null));
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
			case 0:
				currentType = BANNER;
				break;
			case 1:
				currentType = ZHUANTI;
				break;
			case 2:
				currentType = LINNER;
				break;
		}
		return currentType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Each call to getItemViewType resolves the type again from the position through the
		// switch below.
		Log.e("MultiTitleAdapter", "position : "+getItemViewType(position));
		if(getItemViewType(position) == BANNER){
			((BannerViewHolder)holder).setData();
		}else if(getItemViewType(position) == ZHUANTI){
			((ZhuantiViewHolder)holder).setData();
		}else if(getItemViewType(position)==LINNER){
			// Page 1 makes the response callback build a new inner adapter instead of passing
			// items to the existing one.
			int num=1;
			((LinnerHolder)holder).setData(num);
		}

	}

	@Override
	public int getItemCount() {
		// Fixed at three because each position stands for one row kind.
		return 3;//有多少个条目
	}

	/**
	 * Only stores the fields and does not refresh; the list row uses them the next time it
	 * requests data.
	 */
	public void setData(int mPosition, String mTitle, String mValue) {
		this.title=mTitle;
		this.value=mValue;
	}
	/**
	 * The nested holder class is initialised on first access, so one Gson is created and then
	 * shared.
	 */
	public final Gson getGson() {
		return MultiTitleAdapter.GsonSingleton.gson;
	}

	public static class GsonSingleton {
		private static final Gson gson = new Gson();
	}

	/**
	 * Shows one page of either the recommended list or the news list, and lets the user fetch
	 * further pages.
	 */
	public class LinnerHolder extends RecyclerView.ViewHolder{

		private final Context mContext;
		private RecyclerView rl_f;
		/**
		 * Current page, starting at 1 and raised only by the load-more tap.
		 */
		private int num = 1;
		private TextView tv_jzgd;
		private TextView tv_qbjz;
		private NewsListAdapter5 adapter;
		private List<NewsListBean.DataBeanX.DataBean> mlist;
		private NewsListBean bean;
		/**
		 * Total page count from the last successful response; it is 0 until then, so taps do
		 * nothing.
		 */
		private int pages;
		private TjListAdapter2 adapter2;
		private List<TjListBean.DataBeanX.DataBean> mlist2;
		private TjListBean bean2;

		public LinnerHolder(Context mContext, View itemview){
			super(itemview);
			this.mContext=mContext;
			rl_f=(RecyclerView) itemview.findViewById(R.id.rl_f);
			tv_jzgd =(TextView) itemview.findViewById(R.id.tv_jzgd);
			tv_qbjz=(TextView) itemview.findViewById(R.id.tv_qbjz);
			// Moves to the next page only while pages remain: with pages=3 and num=1, a tap sets
			// num to 2 and requests page 2, and at num=3 taps are ignored.
			tv_jzgd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pages>1){
						if(num<pages){
							num++;
							setData(num);
						}
					}
				}
			});
		}

		public void setData(int num) {
			// Read on every request; when no token is stored the header is sent as an empty
			// string.
			SharedPreferences pref = mContext.getSharedPreferences("userandpwd",Context.MODE_PRIVATE);
			String token=pref.getString("token","");
			// A title equal to the literal "推荐" selects the token-authenticated endpoint, and any
			// other title selects the news endpoint.
			if("推荐".equals(title)){
				OkGo.<String>post(Urls.TJLIST)
						.params("pageNum",num)
						.headers("auth_token",token)
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {

								Log.e("MultiTitleAdapter", "推荐---------" + response.body());
								bean2 = getGson().fromJson(response.body(), TjListBean.class);
								String status = bean2.getStatus();
								if ("1".equals(status)) {
									pages=bean2.getData().getPages();
									// With pages=3 and num=2 the load-more view shows, while at
									// num=3, or with a single page, tv_qbjz shows instead.
									if(pages>1&&pages>num){
										tv_qbjz.setVisibility(View.GONE);
										tv_jzgd.setVisibility(View.VISIBLE);
									}else{
										tv_qbjz.setVisibility(View.VISIBLE);
										tv_jzgd.setVisibility(View.GONE);
									}
									// An empty page leaves the inner adapter and its rows
									// unchanged.
									if(bean2.getData().getData().size()>0){
										mlist2=bean2.getData().getData();
										// Later pages go to onDateChange on the adapter built for
										// page 1, so page 1 must have loaded in this branch first.
										if(num==1){
											adapter2=new TjListAdapter2(mContext,mlist2);
											rl_f.setLayoutManager(new LinearLayoutManager(mContext));
											rl_f.setAdapter(adapter2);
										}else{
											adapter2.onDateChange(mlist2);
										}

									}
								}
							}
						});
			}else{
				Log.e("MultiTitleAdapter", "VALUE====" + value+","+title);
				// The title and city params are sent empty, and no auth header is added on this
				// path.
				OkGo.<String>post(Urls.NEWSLIST)
						.params("pageNum",num)
						.params("value",value)
						.params("title","")
						.params("city","")
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
								Log.e("MultiTitleAdapter", "新闻热点列表111----- " + response.body());
								bean = getGson().fromJson(response.body(), NewsListBean.class);
								String status=bean.getStatus();
								Log.e("MultiTitleAdapter", "status----- " + status);
								if("1".equals(status)){
									pages=bean.getData().getPages();
									if(pages>1&&pages>num){
										tv_qbjz.setVisibility(View.GONE);
										tv_jzgd.setVisibility(View.VISIBLE);
									}else{
										tv_qbjz.setVisibility(View.VISIBLE);
										tv_jzgd.setVisibility(View.GONE);
									}
									Log.e("MultiTitleAdapter", "size----- " + bean.getData().getData().size()+" num= "+num);
									if(bean.getData().getData().size()>0){
										mlist=bean.getData().getData();
										if(num==1){
											adapter=new NewsListAdapter5(mContext,mlist);
											rl_f.setLayoutManager(new LinearLayoutManager(mContext));
											rl_f.setAdapter(adapter);
										}else{
											adapter.onDateChange(mlist);
										}

									}
								}

							}
						});
			}

		}

	}

	/**
	 * Static, so it has no access to the outer getGson and keeps its own Gson holder below.
	 */
	private static class ZhuantiViewHolder extends RecyclerView.ViewHolder{
		private final Context mContext;
		private ImageView img_zt;
		private TextView tv_title;
		private TextView tv_title2;
		/**
		 * Set from the chosen topic and passed as the "url" extra on tap; it stays null until a
		 * response sets it.
		 */
		private String url;
		private LinearLayout ll_zt;

		public ZhuantiViewHolder(Context mContext, View itemview){
			super(itemview);
			this.mContext=mContext;
			ll_zt=(LinearLayout) itemview.findViewById(R.id.ll_zt);
			img_zt=(ImageView) itemview.findViewById(R.id.img_zt);
			tv_title=(TextView) itemview.findViewById(R.id.tv_title);
			tv_title2=(TextView) itemview.findViewById(R.id.tv_title2);
			ll_zt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent5 = new Intent(mContext, ListItemDetailActivity5.class);
					intent5.putExtra("url", url);
					mContext.startActivity(intent5);
				}
			});
		}

		/**
		 * Fills the card from the first response that succeeds, and shrinks the card when no topic
		 * is marked for the home screen.
		 */
		public void setData() {
			OkGo.<String>post(Urls.SUBJECTNEWSLIST)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							Log.e("yhm","专题---"+response.body());
							SubjectBean bean=getGson().fromJson(response.body(),SubjectBean.class);
							if("1".equals(bean.getStatus())){
								boolean istrue=false;
								if(bean.getData().getData().size()>0){
									// Every item with home equal to 1 overwrites the card, so the
									// last one wins: if items 0 and 2 both qualify, item 2 is
									// shown.
									for(int i=0;i<bean.getData().getData().size();i++){
										if (bean.getData().getData().get(i).getHome() ==1){//是否有专题
											istrue=true;
											Log.e("yhm","是否有专题");
											String img=bean.getData().getData().get(i).getPhoto();
											// Photo values that already contain "http" load as
											// they are, and the rest are resolved under the server
											// upload path.
											if(img.contains("http")){
												Glide.with(mContext).load(img).into(img_zt);
											}else{
												Glide.with(mContext).load(Urls.INDEX + "uploadFiles/photo/"+img).into(img_zt);
											}
											tv_title.setText(bean.getData().getData().get(i).getTitle());
											url=bean.getData().getData().get(i).getUrl();
											int isq=bean.getData().getData().get(i).getIsQuestions();
											// An isQuestions value of 1 picks the quiz label, and
											// any other value picks the enter-topic label.
											if(isq==1){
												tv_title2.setText("我要答题");
											}else{
												tv_title2.setText("进入专题");
											}
										}
									}

									// With no qualifying item, the card is squeezed to 10 pixels
									// high instead of being removed from the list.
									if(!istrue){
										ViewGroup.LayoutParams params=ll_zt.getLayoutParams();
										params.height=10;
										ll_zt.setLayoutParams(params);
									}
								}else{
									ViewGroup.LayoutParams params=ll_zt.getLayoutParams();
									params.height=10;
									ll_zt.setLayoutParams(params);
								}


							}
						}
					});
		}

		public final Gson getGson() {
			return MultiTitleAdapter.ZhuantiViewHolder.GsonSingleton.gson;
		}

		public static class GsonSingleton {
			private static final Gson gson = new Gson();
		}
	}

	/**
	 * An inner class so it can write the adapter's list_path and list_title fields and use its
	 * getGson.
	 */
	private class BannerViewHolder extends RecyclerView.ViewHolder {
		private Context mContext;
		private Banner banner;
		private String hurl;

		public BannerViewHolder(Context mContext, View itemview) {
			super(itemview);
			this.mContext=mContext;
			banner=(Banner) itemView.findViewById(R.id.banner);
		}

		public void setData() {
			list_path = new ArrayList<>();
			list_title = new ArrayList<>();
			OkGo.<String>post(Urls.BANNER)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							Log.e("MultiTitleAdapter", "轮播图-----" + response.body());
							// Any parse failure or null field is caught and logged, and the
							// carousel is left unconfigured.
							try{
								BannerBean bean=getGson().fromJson(response.body(),BannerBean.class);
								String status=bean.getStatus();
								if("1".equals(status)){
									if(bean.getCount().size()>0){
										for(int i=0;i<bean.getCount().size();i++){
											String purl=Urls.INDEX + "uploadFiles/photo/"+bean.getCount().get(i).getProjectImg();
											String content=bean.getCount().get(i).getHeader();
											// Overwritten on every pass, so after the loop it
											// holds the last entry's link.
											hurl=bean.getCount().get(i).getHtmlUrl();
											list_path.add(purl);//添加图片路径
											list_title.add(content);
										}
										// The carousel is configured and started only when at
										// least one entry arrived, with a 3000 ms delay between
										// slides.
										banner.setBannerStyle(5);
										banner.setImageLoader(new MyLoader());
										banner.setBannerAnimation(Transformer.RotateDown);
										banner.setBannerTitles(list_title);
										banner.setDelayTime(3000);
										banner.isAutoPlay(true);
										banner.setIndicatorGravity(6);
										banner.setImages(list_path).setOnBannerListener(new OnBannerListener() {
											@Override
											public void OnBannerClick(int position) {
												// The click position indexes bean.getCount()
												// directly, which works because slides were added in
												// that same order.
												Intent intent = new Intent(mContext, ListItemDetailActivity2.class);
												intent.putExtra("url", bean.getCount().get(position).getHtmlUrl());
												intent.putExtra("idd", bean.getCount().get(position).getId());
												intent.putExtra("title", "轮播图详情");
												mContext.startActivity(intent);
											}
										}).start();
									}

								}
							}catch(Exception e1){
								Log.e("MultiTitleAdapter","e-------"+e1.getMessage());
							}

						}
					});
		}
		/**
		 * Casts each path to String, which matches the URL strings stored in list_path, and loads
		 * through the application context.
		 */
		private class MyLoader extends ImageLoader {
			@Override
			public void displayImage(Context context, Object path, ImageView imageView) {
				Glide.with(context.getApplicationContext())
						.load((String) path)
						.into(imageView);
			}
		}
	}
}
