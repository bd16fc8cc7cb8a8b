package com.cyrotec.app.mass.web.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;
import com.cyrotec.app.mass.manager.BackendRule;
import com.cyrotec.app.mass.web.WebActivity;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUploadManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private List<VideoPicPreviewEntity> uploaded;

    private final FileUploadManager.UploadFileCallback callback = new FileUploadManager.UploadFileCallback() {
        @Override
        public void onCompleteUpload(List<VideoPicPreviewEntity> list) {
            uploaded = list;
        }
    };

    @Test
    public void galleryPictureIsUploadedAndItsUrlAnswered() throws Exception {
        WebviewInformationActivity activity = Robolectric.buildActivity(WebviewInformationActivity.class,
                WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), backend.baseUrl() + "/page.html"))
                .setup().get();
        ShadowLooper.idleMainLooper();
        FileUploadManager.getInstance().chooseAndUploadPictures("", 3, false, true, false, callback);

        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, choices.getChildCount());
        Button gallery = (Button) choices.getChildAt(0);
        assertEquals("从相册选择", gallery.getText().toString());
        gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(22, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        byte[] jpeg = jpeg();
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        backend.idleUntil(() -> uploaded != null);

        assertEquals(1, uploaded.size());
        String url = vUrl(uploaded.get(0));
        assertTrue(url.startsWith(backend.baseUrl() + "/files/"));
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(jpeg, stored.readAllBytes());
        }
    }

    @Test
    public void failedUploadIsDroppedAndTheRestAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        File good = new File(activity.getFilesDir(), "good.jpg");
        Files.write(good.toPath(), jpeg());
        File empty = new File(activity.getFilesDir(), "empty.jpg");
        empty.createNewFile();
        ClipData clipData = ClipData.newRawUri("", Uri.fromFile(empty));
        clipData.addItem(new ClipData.Item(Uri.fromFile(good)));
        Intent result = new Intent();
        result.setClipData(clipData);
        FileUploadManager manager = FileUploadManager.getInstance();
        manager.setUploadCallback(callback);

        manager.onActivityResult(22, Activity.RESULT_OK, result);
        backend.idleUntil(() -> uploaded != null);

        assertEquals(0, manager.pendingUploads);
        assertEquals(1, uploaded.size());
        assertTrue(vUrl(uploaded.get(0)).startsWith(backend.baseUrl()));
    }

    /**
     * The uploaded URL, as the page reads it.
     */
    private static String vUrl(VideoPicPreviewEntity picture) {
        return new Gson().toJsonTree(picture).getAsJsonObject().get("v_url").getAsString();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
