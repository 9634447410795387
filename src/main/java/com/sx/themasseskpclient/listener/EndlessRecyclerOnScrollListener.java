/*
 * Calls onLoadMore when a downward scroll brings the last item fully into view, and only once per
 * arrival at the bottom. The atEnd flag clears when the last item leaves full view, which arms the
 * next callback. It needs a LinearLayoutManager or a subclass of it.
 */
package com.sx.themasseskpclient.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉到最后一行时加载更多，每到底一次只回调一次
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    //已到底并回调过，离开最后一行后才会再次回调
    private boolean atEnd = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A layout manager outside the LinearLayoutManager family throws ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null || recyclerView.getAdapter() == null) {
            return;
        }
        int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
        int itemCount = manager.getItemCount();
        // Example: with 20 items, positions up to 18 mean not at the bottom and clear the flag.
        // Position 19 with dy above 0 fires once; more scrolling while still at 19 does nothing.
        if (lastItemPosition < itemCount - 1) {
            atEnd = false;
        } else if (dy > 0 && !atEnd) {
            atEnd = true;
            onLoadMore();
        }
    }

    /**
     * 加载更多
     */
    public abstract void onLoadMore();
}
