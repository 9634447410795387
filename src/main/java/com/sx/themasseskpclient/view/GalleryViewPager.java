/*
 * Pager that shows one image per URL: setUrlList installs an adapter that creates a full-size,
 * fit-centre ImageView for each page and has Glide load that page's URL into it, with the stored
 * error resource as fallback. Each page view is added to the pager on creation and removed when
 * the ViewPager destroys the page.
 */
package com.sx.themasseskpclient.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 图片浏览：每页一张网络图片（Glide加载）
 */
public class GalleryViewPager extends ViewPager {

    /**
     * Read when each page is created, so a change applies to pages built afterwards, including
     * those of an adapter set earlier.
     */
    private int mErrorImageResource;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is held by reference, and its size is read on each getCount call.
     */
    public void setUrlList(final List<String> urls) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // whole match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Glide is bound to the container's context; the request options set only the
                // error image.
                Glide.with(container.getContext())
                        .load(urls.get(position))
                        .apply(new RequestOptions().error(mErrorImageResource))
                        .into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * 加载失败时显示的图片
     */
    public void setErrorImageResource(int resId) {
        mErrorImageResource = resId;
    }
}
