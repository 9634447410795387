/*
 * Stand-in for PictureSelector's com.luck.picture.lib.PictureSelector (outside library, no registry
 * serves it). forResult asks the system for images with ACTION_GET_CONTENT (EXTRA_ALLOW_MULTIPLE when
 * maxSelectNum is above 1); obtainMultipleResult turns the returned Uris, at most maxSelectNum of them,
 * into LocalMedia, copying each into the compressSavePath folder so that getCompressPath is a readable
 * file. Setters that only tune the real library's own screens are no-ops returning this.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static final String TAG = "PictureSelector";

    // Kept from the last forResult for obtainMultipleResult, which gets only the Intent.
    private static Context appContext;
    private static String savePath;
    private static int maxSelected;

    private final Activity activity;
    private int maxSelectNum = 9;
    private String compressSavePath;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelector imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelector selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelector previewImage(boolean enable) {
        return this;
    }

    public PictureSelector previewVideo(boolean enable) {
        return this;
    }

    public PictureSelector enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelector isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelector imageFormat(String suffix) {
        return this;
    }

    public PictureSelector isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelector sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelector setOutputCameraPath(String outputCameraPath) {
        return this;
    }

    public PictureSelector enableCrop(boolean enableCrop) {
        return this;
    }

    /**
     * Ignored: each picked file is copied uncompressed into compressSavePath, whatever the flag.
     */
    public PictureSelector compress(boolean compress) {
        return this;
    }

    public PictureSelector glideOverride(int width, int height) {
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelector compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    public PictureSelector selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    public PictureSelector previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelector minimumCompressSize(int size) {
        return this;
    }

    public PictureSelector synOrAsy(boolean synOrAsy) {
        return this;
    }

    /**
     * Starts the system ACTION_GET_CONTENT picker, unlike PictureSelector, which opens its own
     * gallery screen. The settings go into static fields because obtainMultipleResult receives
     * only the Intent.
     */
    public void forResult(int requestCode) {
        appContext = activity.getApplicationContext();
        savePath = compressSavePath;
        maxSelected = maxSelectNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Rebuilds the list from the Intent's Uris and copies each file, where PictureSelector reads
     * the chosen LocalMedia from the Intent's extras. It relies on an earlier forResult in this
     * process, and it drops Uris beyond maxSelectNum, which the library's own screen never lets
     * the user pick.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(savePath);
        dir.mkdirs();
        ContentResolver resolver = appContext.getContentResolver();
        for (int i = 0; i < uris.size() && result.size() < maxSelected; i++) {
            Uri uri = uris.get(i);
            String type = resolver.getType(uri);
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (TextUtils.isEmpty(ext)) {
                ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            }
            if (TextUtils.isEmpty(ext)) {
                ext = "jpg";
            }
            File copy = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + "." + ext);
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "copy failed: " + uri, e);
                continue;
            }
            result.add(new LocalMedia(uri.toString(), copy.getAbsolutePath()));
        }
        return result;
    }
}
