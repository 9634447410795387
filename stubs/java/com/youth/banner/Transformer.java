/*
 * Stand-in for the youth Banner library's com.youth.banner.Transformer (outside library, no registry
 * serves it): the page animation the app names, as a ViewPager.PageTransformer.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /** Pages turn about their bottom centre as they slide. */
    public static final ViewPager.PageTransformer RotateDown = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight());
            page.setRotation(15f * position);
        }
    };
}
