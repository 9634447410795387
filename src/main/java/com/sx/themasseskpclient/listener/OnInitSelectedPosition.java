/*
 * Callback that gives a yes or no answer for an integer position, to say whether that position
 * counts as selected.
 */
package com.sx.themasseskpclient.listener;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
