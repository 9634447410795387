/*
 * Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (outside library, no registry
 * serves it): a picked image, its source (the Uri as a string) and its copy on disk.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
