/*
 * Callback that receives the FlowTagLayout, the clicked view and that view's integer position.
 */
package com.sx.themasseskpclient.listener;

import android.view.View;

import com.sx.themasseskpclient.wedget.FlowTagLayout;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
