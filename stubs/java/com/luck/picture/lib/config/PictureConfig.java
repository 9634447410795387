/*
 * Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig (outside library, no
 * registry serves it): the selection-mode constant the app names.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int MULTIPLE = 2;
}
