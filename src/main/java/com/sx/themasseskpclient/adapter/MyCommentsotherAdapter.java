/*
 * Lists the replies under one comment, showing each reply's user name and content, with the list
 * capped at twenty rows. It keeps the list it is given without copying it, so changes the caller
 * makes appear when the list view next rebinds.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.MyCommentBean2;

import java.util.List;

public class MyCommentsotherAdapter extends BaseAdapter {

    private List<MyCommentBean2.DataBean.ReplyListBean> mList;
    private Context mContext;

    /**
     * data's size is read here for the log, so a null list fails at construction.
     */
    public MyCommentsotherAdapter(Context context, List<MyCommentBean2.DataBean.ReplyListBean> data) {
        mContext = context;
        Log.e("adpter", "eQuipbeanData" + data.size());
        mList = data;
    }


    @Override
    public int getCount() {
        // More than 20 replies still give 20 rows; for example, 25 replies show the first 20.
        if (mList.size() > 20) {
            return 20;
        }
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

        // A reused view carries its Holder in its tag, so the two lookups run once per inflated
        // view.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_other, null);
            holder.tv_oname=view.findViewById(R.id.tv_oname);
            holder.tv_ocontent=view.findViewById(R.id.tv_ocontent);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tv_oname.setText(mList.get(i).getUname());
        holder.tv_ocontent.setText(mList.get(i).getContent());
        return view;
    }

    class Holder {
        TextView tv_ocontent;
        TextView tv_oname;


    }


}
