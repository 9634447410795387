/*
 * A base for the app's fragments: it keeps the host activity as mContext, calls initData once the
 * activity is created, and lazily builds one Gson per fragment. Two methods pass calls on to the
 * host, which must be a BaseActivity. Static helpers format epoch milliseconds as date strings.
 */
package com.sx.themasseskpclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.sx.themasseskpclient.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    private Gson gson;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity() rather than the context argument, so mContext is the host
        // activity itself.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists and the activity is created, so subclasses can reach both in
        // initData.
        initData();
    }

    /**
     * 视图创建好后调用，子类按需重写
     */
    public void initData() {
    }

    /**
     * Built on first use and then reused for this fragment's lifetime.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Casts the host to BaseActivity, so a different host throws ClassCastException.
     */
    public void setZhenzhao() {
        ((BaseActivity) getActivity()).setZhenzhao();
    }

    public void removeNightMode() {
        ((BaseActivity) getActivity()).removeNightMode();
    }

    /**
     * Uses the default time zone; for example, 0 gives 1970-01-01 in UTC.
     */
    public static String getLongToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Adds hours and minutes to the date, for example 1970-01-01 00:00 in UTC.
     */
    public static String getLongToDate2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String getLongToDate3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
