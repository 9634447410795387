/*
 * Shows WaitforOrderFragment's order list, asking only for orders with status 1.
 */
package com.sx.themasseskpclient.fragment;

/**
 * The completed orders (status 1).
 */
public class CompleteOrderFragment extends WaitforOrderFragment {

    @Override
    protected int orderStatus() {
        return 1;
    }
}
