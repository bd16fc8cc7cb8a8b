/*
 * JUnit rule around each test: before starts BackendServer on port 0 with its data under the app's
 * files dir and stores its base URL in ClientConfigManager's preferences, so app requests reach
 * it; after stops the server. Tests use idleUntil to wait for background HTTP and sendMessage to
 * inject messages.
 */
package com.cyrotec.app.mass.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port and points the app's setting at it.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;
    public File dataDir;

    @Override
    protected void before() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        dataDir = new File(app.getFilesDir(), "backend");
        // Port 0 lets the system pick a free port; baseUrl reads the real one back.
        server = BackendServer.start(0, dataDir);
        app.getSharedPreferences(ClientConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ClientConfigManager.KEY_API_BASE_URL, baseUrl()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Runs the main looper while the background HTTP runs, until done (at most 10 s).
     */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout the loop just returns, and the caller's later assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Posts a message to the stand-in as another party would.
     */
    public void sendMessage(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/SendMessage").openConnection();
        // Enabling output makes HttpURLConnection send a POST with the JSON body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
