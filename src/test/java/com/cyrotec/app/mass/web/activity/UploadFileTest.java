/*
 * Covers the page's uploadFile call from the choice to the answer. The call shows a dialog of
 * choices. Clicking one starts a camera or gallery intent for a result. The returned picture is
 * uploaded to the server that BackendRule provides, and the screen answers the page through
 * JsScope.callback with the callback id it was given. The answer is read from the web view's last
 * loaded URL, so its JSON arrives escaped inside a page string. Each test gets a new instance, so
 * activity and web are a fresh screen every time.
 */
package com.cyrotec.app.mass.web.activity;

import static com.cyrotec.app.mass.web.activity.WebTests.PAGE;
import static com.cyrotec.app.mass.web.activity.WebTests.lastUrl;
import static com.cyrotec.app.mass.web.activity.WebTests.prompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.cyrotec.app.mass.manager.BackendRule;
import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.web.WebApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The page's uploadFile: choose camera or gallery, the picture is uploaded, the list goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final WebViewActivity activity = WebTests.open(WebViewActivity.class,
            WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
    private final WebView web = activity.webView.getWebview();

    /** Clicks the dialog's only choice, which must be label; returns the intent it started. */
    private ShadowActivity.IntentForResult choose(String label) {
        // The first child of the dialog's content holds the buttons. Exactly one is required, so
        // the call's arguments decide which single choice appears.
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, choices.getChildCount());
        Button choice = (Button) choices.getChildAt(0);
        assertEquals(label, choice.getText().toString());
        choice.performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPictureIsUploadedAndTheListAnswered() throws Exception {
        // Asks for up to 2 pictures, with callback id 0. With these flags the dialog offers only
        // the gallery choice.
        prompt(web, "uploadFile", "\"number\",\"boolean\",\"boolean\",\"boolean\",\"function\"", "2,false,true,false,0");
        ShadowActivity.IntentForResult pick = choose("从相册选择");
        // The gallery request uses code 22; the camera request below uses 11.
        assertEquals(22, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 4x4 JPEG is written to disk, so the upload sends real bytes that can be compared
        // afterwards with what the backend stored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg.toByteArray());
        // the gallery gives three pictures: the first two (count) are uploaded
        ClipData three = ClipData.newRawUri("", Uri.fromFile(picked));
        three.addItem(new ClipData.Item(Uri.fromFile(picked)));
        three.addItem(new ClipData.Item(Uri.fromFile(picked)));
        Intent result = new Intent();
        result.setClipData(three);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Waits on the backend until callback 0 has been loaded into the page.
        backend.idleUntil(() -> lastUrl(web).startsWith("javascript:JsScope.callback(0,"));

        String answer = lastUrl(web);
        // Quotes appear escaped because the JSON sits inside the callback's page string.
        assertTrue(answer, answer.contains("\\\"status\\\":0"));
        // The number of pieces after splitting, minus one, counts the occurrences: 2 uploaded
        // pictures give 2 v_url entries.
        assertEquals(answer, 2, answer.split("v_url").length - 1);
        String url = answer.replaceFirst(".*v_url\\\\\":\\\\\"([^\\\\]*)\\\\\".*", "$1");
        // Uploaded files are served under the backend's /files/ path.
        assertTrue(url, url.startsWith(backend.baseUrl() + "/files/"));
        // Fetches the stored file back, and its bytes must equal the JPEG that was picked.
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(jpeg.toByteArray(), stored.readAllBytes());
        }
    }

    @Test
    public void bucketFormAnswersAnErrorWhenNoPictureIsUploaded() throws Exception {
        // Points the API base at port 1 on loopback instead of the backend rule's server, so the
        // upload cannot succeed.
        activity.getSharedPreferences(ClientConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ClientConfigManager.KEY_API_BASE_URL, "http://127.0.0.1:1").commit();
        // This form starts with an extra leading string argument and uses callback id 1. With
        // these flags only the camera choice appears.
        prompt(web, "uploadFile", "\"string\",\"number\",\"boolean\",\"boolean\",\"boolean\",\"function\"",
                "\"avatar\",1,true,false,true,1");
        ShadowActivity.IntentForResult camera = choose("拍照");
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera result carries its picture as a Bitmap in the "data" extra.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        backend.idleUntil(() -> lastUrl(web).startsWith("javascript:JsScope.callback(1,"));
        // No picture was uploaded, so the answer reports status -1.
        assertTrue(lastUrl(web), lastUrl(web).contains("\\\"status\\\":-1"));
    }
}
