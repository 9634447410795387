/*
 * Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (outside library, no
 * registry serves it): the image type and format the app names.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }
}
