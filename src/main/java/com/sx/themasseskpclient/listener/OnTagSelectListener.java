/*
 * Callback that receives the FlowTagLayout and the list of selected integer positions.
 */
package com.sx.themasseskpclient.listener;

import com.sx.themasseskpclient.wedget.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
