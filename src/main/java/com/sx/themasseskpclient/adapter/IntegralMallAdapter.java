/*
 * Binds a list of product records to item views, where each row shows the product name, a photo
 * and a stock line. The caller supplies the records through setGridDataList, which replaces the
 * list and refreshes every row, and getItemCount reports zero until then. Photos load through
 * Glide from the server's uploadFiles/photo path, or from a bundled mipmap icon when the record
 * has no photo. Row taps reach the listener given to setOnItemClickListener only if it was set
 * before that row was bound.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.IntegralMallBean;

import java.util.List;
import com.sx.themasseskpclient.net.Urls;

public class IntegralMallAdapter extends RecyclerView.Adapter<IntegralMallAdapter.GridViewHolder>
{
	private static final String TAG = IntegralMallAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes show up only after
	 * notifyDataSetChanged.
	 */
	private List<IntegralMallBean.DataBean.ListBean> mList;
	private OnRecyclerItemClickListener mOnItemClickListener;



	public IntegralMallAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Replaces the whole list and redraws every row, even when only part of it changed.
	 */
	public void setGridDataList(List<IntegralMallBean.DataBean.ListBean> list)
	{

		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_integralmall, parent, false);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GridViewHolder holder, int position)
	{
		holder.tvtitle.setText(mList.get(position).getProductname());
		String photo=mList.get(position).getPhoto();
		// Covers both null and empty photo names.
		if(TextUtils.isEmpty(photo)){
			Glide.with(mContext).load(R.mipmap.icon_sy).into(holder.imgdh);
		}else{
			String Url=(Urls.INDEX + "uploadFiles/photo/"+photo);
			Log.e("adapter","imgurl="+Url);
			Glide.with(mContext).load(Url).into(holder.imgdh);
		}
		// The label prefix stays fixed and the stock value is appended, so a stock of 5 shows the
		// prefix followed by 5.
		holder.tvjf.setText("库存："+mList.get(position).getStock());
		// The check runs at bind time, so rows bound before a listener is set stay without a click
		// handler until they are bound again.
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position when the tap happens, so the listener gets the row's
					// current place even if items moved after binding.
					mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
				}
			});
		}

	}

	@Override
	public int getItemCount()
	{
		return mList == null ? 0 : mList.size();
	}

	public class GridViewHolder extends RecyclerView.ViewHolder
	{
		TextView tvtitle,tvjf;
		ImageView imgdh;


		public GridViewHolder(View itemView)
		{
			super(itemView);
			tvtitle = (TextView) itemView.findViewById(R.id.tv_dh_title);
			tvjf = (TextView) itemView.findViewById(R.id.tv_dh_jf);
			imgdh = (ImageView) itemView.findViewById(R.id.img_dh);
		}
	}

	//item点击事件
	public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public interface OnRecyclerItemClickListener {
		void onItemClick(View view, int position);
	}
}
