/*
 * Runs a call_by_400 action against the local BackendServer: the WebViewClient receives the
 * ymtaction URL, the app records the call over HTTP and then starts a dial intent, and the test
 * checks both the file the server wrote and the dialed number.
 */
package com.cyrotec.app.mass.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CallTransferManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void callBy400RecordsTheCallAndDialsItsNumber() throws Exception {
        WebviewInformationActivity activity = Robolectric.buildActivity(WebviewInformationActivity.class,
                WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), backend.baseUrl() + "/page.html"))
                .setup().get();
        WebView webView = activity.findViewById(R.id.about_webview);

        // Handing the URL straight to the client skips loading a page that would have to link to
        // it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ymtaction://call_by_400?source_page=shop&related_id=77&to_customer_id=42");
        // A started activity ends the flow, so its appearance means the HTTP round trip has
        // finished.
        backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String calls = new String(Files.readAllBytes(new File(backend.dataDir, BackendServer.CALLS_FILE).toPath()));
        JsonObject call = JsonParser.parseString(calls).getAsJsonObject();
        assertEquals("shop", call.get("source").getAsString());
        assertEquals("77", call.get("related_id").getAsString());
        // source_page is stored as source and to_customer_id as a number, while related_id stays a
        // string.
        assertEquals(42, call.get("to_customer_id").getAsLong());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Example: extension 5 gives tel:<service line>,5.
        assertEquals("tel:" + BackendServer.DEFAULT_SERVICE_LINE + "," + call.get("extension").getAsInt(),
                dial.getDataString());
    }
}
