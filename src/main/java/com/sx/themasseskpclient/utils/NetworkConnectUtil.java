/*
 * Reports true only when an active network exists and is in the connected state.
 */
package com.sx.themasseskpclient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否连接
 */
public class NetworkConnectUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null from getActiveNetworkInfo, meaning no active network, gives false.
        return info != null && info.isConnected();
    }
}
