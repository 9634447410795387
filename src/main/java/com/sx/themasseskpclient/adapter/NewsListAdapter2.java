/*
 * Subclasses NewsListAdapter without changing it, passing the context and the news list straight
 * to its constructor.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;

import com.sx.themasseskpclient.bean.NewsListBean;

import java.util.List;

/**
 * The same list adapter as NewsListAdapter.
 */
public class NewsListAdapter2 extends NewsListAdapter {

    public NewsListAdapter2(Context context, List<NewsListBean.DataBeanX.DataBean> data) {
        super(context, data);
    }
}
