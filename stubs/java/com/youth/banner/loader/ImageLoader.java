/*
 * Stand-in for the youth Banner library's com.youth.banner.loader.ImageLoader (outside library, no
 * registry serves it): the app's subclass fills each banner ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
