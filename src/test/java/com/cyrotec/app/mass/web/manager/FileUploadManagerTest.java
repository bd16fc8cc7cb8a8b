/*
 * Checks FileUploadManager's path from a picker result to the upload callback. A ClipData carries
 * an empty file and a small JPEG, and onActivityResult uploads both to the backend rule's server.
 * The callback receives only the upload that succeeded, once pendingUploads is back to zero. A
 * list holding only a video is answered at once with the same list, and the dialog is closed.
 */
package com.cyrotec.app.mass.web.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;
import com.cyrotec.app.mass.manager.BackendRule;
import com.cyrotec.app.mass.manager.TakePhotoManager;
import com.cyrotec.app.mass.web.WebActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * A failed upload is dropped from the list; the rest is answered once no upload is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * This stays null until the manager answers; idleUntil polls it.
     */
    private List<VideoPicPreviewEntity> uploaded;

    private final FileUploadManager.UploadFileCallback callback = new FileUploadManager.UploadFileCallback() {
        @Override
        public void onCompleteUpload(List<VideoPicPreviewEntity> list) {
            // The list is kept by reference so that assertSame can tell whether the manager passed
            // its input back unchanged.
            uploaded = list;
        }
    };

    @Test
    public void failedUploadIsDroppedAndTheRestAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        File good = new File(activity.getFilesDir(), "good.jpg");
        Files.write(good.toPath(), jpeg());
        File empty = new File(activity.getFilesDir(), "empty.jpg");
        // This zero-byte file is the upload expected to fail.
        empty.createNewFile();
        // The empty file is the first item and the good one the second, two items in all, matching
        // setMaxCount(2).
        ClipData clipData = ClipData.newRawUri("", Uri.fromFile(empty));
        clipData.addItem(new ClipData.Item(Uri.fromFile(good)));
        Intent result = new Intent();
        result.setClipData(clipData);
        FileUploadManager manager = FileUploadManager.getInstance();
        manager.setUploadCallback(callback);
        TakePhotoManager.getInstance().setNeedCompress(false);
        TakePhotoManager.getInstance().setMaxCount(2);

        manager.onActivityResult(22, Activity.RESULT_OK, result);
        backend.idleUntil(() -> uploaded != null);

        // The counter returns to 0 even though one of the two uploads failed.
        assertEquals(0, manager.pendingUploads);
        assertEquals(1, uploaded.size());
        // The URL starts with the server's base address, so it came from the server's answer
        // rather than from the local path.
        assertTrue(vUrl(uploaded.get(0)).startsWith(backend.baseUrl()));

        // only a video: nothing to upload, so the dialog closes and the list is answered at once
        List<VideoPicPreviewEntity> video = Collections.singletonList(new VideoPicPreviewEntity(empty.getPath(), 1));
        manager.uploadPictures(video);
        // This checks the same list object, not an equal copy.
        assertSame(video, uploaded);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The uploaded URL, as the page reads it.
     */
    private static String vUrl(VideoPicPreviewEntity picture) {
        // The value is read from Gson's JSON form, so the check follows the serialized name
        // "v_url". If that member is missing, get returns null and the test fails with a
        // NullPointerException.
        return new Gson().toJsonTree(picture).getAsJsonObject().get("v_url").getAsString();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing a 4×4 bitmap as JPEG gives the good file non-empty bytes, unlike the empty
        // one.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
