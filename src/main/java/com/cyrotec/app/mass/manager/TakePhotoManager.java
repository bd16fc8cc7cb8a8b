/*
 * Turns a camera or gallery result into JPEG files in the app's cache directory and wraps each
 * path as a picture entity. handlerTakePhoto picks the source by request code: the camera's bitmap
 * extra, or one or more gallery content URIs, capped by maxCount. save writes each one, either
 * copying the original bytes or re-encoding as JPEG, depending on needCompress. The singleton
 * keeps needCompress and maxCount as shared state, so they must be set before the result arrives,
 * and they apply to every later result until changed.
 */
package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the camera's (request 11) or gallery's (request 22) result into local JPEG files.
 */
public class TakePhotoManager {
    private static final TakePhotoManager instance = new TakePhotoManager();

    private static final int COMPRESS_QUALITY = 70;

    /**
     * Defaults to false, so without setNeedCompress gallery pictures are copied as they are.
     */
    private boolean needCompress;

    /**
     * Defaults to 0, so a multi-select result gives no pictures until this is set; a single pick
     * delivered through getData ignores it.
     */
    private int maxCount;

    public static TakePhotoManager getInstance() {
        return instance;
    }

    /**
     * Whether the next pictures are compressed; set by the dialog that asked for them.
     */
    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    /**
     * The most pictures the next gallery result gives; set by the dialog that asked for them.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The pictures as local files in the cache dir; empty when there is none.
     */
    public List<VideoPicPreviewEntity> handlerTakePhoto(int requestCode, Intent data, Activity activity, Object x) {
        List<VideoPicPreviewEntity> pictures = new ArrayList<>();
        if (data == null) {
            return pictures;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == ChooseTakePictureMethodDialogNewStyle.REQUEST_TAKE_PHOTO) {
            // The camera result carries its picture as a Bitmap extra named data, which is
            // re-encoded at quality 100, or 70 when compressing.
            paths.add(save(activity, (Bitmap) data.getParcelableExtra("data"), null));
        } else if (requestCode == ChooseTakePictureMethodDialogNewStyle.REQUEST_GALLERY) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // With 5 selected items and maxCount 3, the first 3 are saved and the rest are
                // dropped without notice.
                for (int i = 0; i < clipData.getItemCount() && i < maxCount; i++) {
                    paths.add(save(activity, null, clipData.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(save(activity, null, data.getData()));
            }
        }
        // Failed saves return null and are left out, so the list can be shorter than the
        // selection.
        for (String path : paths) {
            if (path != null) {
                pictures.add(new VideoPicPreviewEntity(path, 0));
            }
        }
        return pictures;
    }

    /**
     * Writes bitmap, or the picture at uri, to a new JPEG file; its path, or null on failure.
     */
    private String save(Activity activity, Bitmap bitmap, Uri uri) {
        File file = null;
        try {
            file = File.createTempFile("pic_", ".jpg", activity.getCacheDir());
            InputStream in = uri == null ? null : activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                // Without compression a gallery picture is copied byte for byte, keeping its
                // original encoding under the .jpg name.
                if (in != null && !needCompress) {
                    copy(in, out);
                    // Returning here still runs the finally block, so both streams are closed
                    // before the caller uses the path.
                    return file.getPath();
                }
                if (in != null) {
                    // Decoding gives null for data that is not an image, which leads to the
                    // cleanup below.
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG,
                        needCompress ? COMPRESS_QUALITY : 100, out)) {
                    return file.getPath();
                }
            } finally {
                out.close();
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException | SecurityException e) {
            LogUtil.ld("picture " + uri + ": " + e);
        }
        // Reached on any failure, including a null bitmap or a failed compress, so the temp file
        // is removed.
        if (file != null) {
            file.delete();
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
