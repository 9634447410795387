/*
 * Shows WaitforOrderFragment's order list, asking only for orders with status 2.
 */
package com.sx.themasseskpclient.fragment;

/**
 * The cancelled orders (status 2).
 */
public class CancelOrderFragment extends WaitforOrderFragment {

    @Override
    protected int orderStatus() {
        return 2;
    }
}
