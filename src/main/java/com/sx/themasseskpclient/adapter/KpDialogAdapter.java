/*
 * Backs a dialog list of entries. Each row is the platform's one-line list item layout, whose root
 * is itself a TextView, and it is filled with the name of the entry at that position.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.themasseskpclient.bean.DisListBean;

import java.util.List;

/**
 * The material types of the type dialog, one name a row.
 */
public class KpDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<DisListBean.ListBean> mList;

    public KpDialogAdapter(Context context, List<DisListBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as it is and only a missing one is inflated. Because
            // simple_list_item_1's root is a TextView, the cast below holds in both cases.
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(mList.get(i).getName());
        return view;
    }
}
