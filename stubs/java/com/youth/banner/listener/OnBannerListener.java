/*
 * Stand-in for the youth Banner library's com.youth.banner.listener.OnBannerListener (outside
 * library, no registry serves it): told the position (from 0) of a tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
