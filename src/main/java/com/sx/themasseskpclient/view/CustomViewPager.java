/*
 * ViewPager whose swipe paging can be switched off: while the flag is false both touch hooks
 * return false without calling the superclass, so drags are neither intercepted from children nor
 * turned into page scrolls.
 */
package com.sx.themasseskpclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isCanScroll false 时不能滑动切换
     */
    public void setScanScroll(boolean isCanScroll) {
        // Takes effect from the next touch event; pages can still be changed from code.
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
