/*
 * Tag group built on FlowLayout. setAdapter registers an observer, and each data change rebuilds
 * all tag views from adapter.getView, resets the selection and seeds it from an adapter that
 * implements OnInitSelectedPosition. Clicks go through onTagClick, which either reports the plain
 * click or toggles selection by the check mode and reports a copy of the new selection. Child
 * index equals adapter position because one view is added per position in order, which lets single
 * mode find old views by position.
 */
package com.sx.themasseskpclient.wedget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.sx.themasseskpclient.listener.OnInitSelectedPosition;
import com.sx.themasseskpclient.listener.OnTagClickListener;
import com.sx.themasseskpclient.listener.OnTagSelectListener;
import com.sx.themasseskpclient.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签：标签View由adapter.getView生成，支持不选、单选、多选
 */
public class FlowTagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    /**
     * Read on each rebuild and click; changing it neither rebuilds nor trims the current
     * selection, so set it before setAdapter for the initial selection to follow it.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    //已选中的位置，按选中的先后
    private final List<Integer> mSelected = new ArrayList<>();

    /**
     * Lets notifyDataSetChanged on the adapter rebuild the tags.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.mOnTagSelectListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The old adapter's observer is removed first so its changes no longer rebuild this layout.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        reloadData();
    }

    /**
     * 当前选中的位置
     */
    public List<Integer> getSelectedList() {
        // A copy, so callers and listeners cannot change the stored list.
        return new ArrayList<>(mSelected);
    }

    private void reloadData() {
        removeAllViews();
        // Cleared because rebuilt views start unselected and positions may now name other items.
        mSelected.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every tag view is new.
            final View childView = mAdapter.getView(i, null, this);
            addView(childView);
            // In single mode only the first position the adapter marks is taken; in multi mode all
            // are, in position order, so marks on 0 and 2 give [0, 2].
            if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)
                    && (mTagCheckMode == FLOW_TAG_CHECKED_MULTI || mSelected.isEmpty())) {
                mSelected.add(i);
                childView.setSelected(true);
            }
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed per view when it is built; a data change rebuilds the
                    // views and their listeners.
                    onTagClick(childView, position);
                }
            });
        }
    }

    private void onTagClick(View view, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onItemClick(this, view, position);
            }
            return;
        }
        // Tapping a selected tag deselects it in both check modes, so single mode can end with
        // nothing selected.
        if (mSelected.contains(position)) {
            // Boxed so that List.remove removes the value, not the element at that index: with [4,
            // 1], removing position 1 leaves [4].
            mSelected.remove(Integer.valueOf(position));
            view.setSelected(false);
        } else {
            if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                // p is a position used as a child index, valid because of the
                // one-view-per-position build. With [2] selected, tapping 4 unselects child 2 and
                // leaves [4].
                for (Integer p : mSelected) {
                    getChildAt(p).setSelected(false);
                }
                mSelected.clear();
            }
            mSelected.add(position);
            view.setSelected(true);
        }
        // Called after every toggle, also when the selection has become empty.
        if (mOnTagSelectListener != null) {
            mOnTagSelectListener.onItemSelect(this, getSelectedList());
        }
    }
}
