/*
 * Serves a fixed set of pager pages: getItem and getCount both read the fragments list, and
 * getPageTitle reads titles at the same index, so titles needs at least as many entries as
 * fragments has, or a title lookup runs past the end of the array.
 */
package com.sx.themasseskpclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the fragments handed in, titled by the same position in titles.
 */
public class FourItemspageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public FourItemspageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
