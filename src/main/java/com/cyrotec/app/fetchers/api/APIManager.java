/*
 * Sends each request as an HTTP POST and decodes the JSON answer, choosing both the endpoint and
 * the answer type from the request's class name. fetch starts a new thread per call. send
 * serialises the request with Gson: as a JSON body, or, when fileToSend returns a path, as query
 * parameters with the file's raw bytes as the body. The outcome comes back in a DataResponse, and
 * the callback runs on the main thread through mainHandler, so callbacks may touch views.
 */
package com.cyrotec.app.fetchers.api;

import android.os.Handler;
import android.os.Looper;

import com.cyrotec.app.fetchers.DataResponse;
import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends requests to the server named by ClientConfigManager.getApiBaseUrl().
 * XxxRequest goes to /Xxx and its answer is read as the XxxResponse next to it.
 */
public class APIManager {

    /**
     * Applies separately to connecting and to reading, so one request can take longer than this in
     * total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends request on a background thread, then calls callback on the main thread.
     */
    public void fetch(final IAPIRequest request, final IAPICallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Every request passed to fetch must be a YmtRequest; any other IAPIRequest throws
                // ClassCastException on the worker thread, and no callback runs.
                final DataResponse dataResponse = send((YmtRequest) request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.receivedResponse(request, dataResponse);
                        callback.completedResponse(request, dataResponse);
                    }
                });
            }
        }.start();
    }

    private DataResponse send(YmtRequest request) {
        DataResponse dataResponse = new DataResponse();
        String className = request.getClass().getName();
        // The class name without its Request suffix becomes the path, so a CallTransferRequest
        // goes to the base URL plus /CallTransfer.
        String url = ClientConfigManager.getApiBaseUrl() + "/"
                + request.getClass().getSimpleName().replaceFirst("Request$", "");
        String file = request.fileToSend();
        try {
            // Nested classes are named Outer$XxxRequest, so the answer type must be nested in the
            // same outer class as Outer$XxxResponse; if it is missing, the exception is caught
            // below and the result is success false.
            Class<?> responseType = Class.forName(className.replaceFirst("Request$", "Response"));
            byte[] body;
            if (file != null) {
                // Each field is written with getAsString, so file requests are expected to hold
                // only primitive fields; Gson leaves out null fields, so a null bucket does not
                // appear.
                url += "?" + query(gson.toJsonTree(request).getAsJsonObject());
                body = readFile(file);
            } else {
                body = gson.toJson(request).getBytes(StandardCharsets.UTF_8);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        file != null ? "application/octet-stream" : "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                // Only 2xx statuses are read; any other status leaves responseData null, and so
                // success false, without an exception.
                if (connection.getResponseCode() / 100 == 2) {
                    Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                    dataResponse.responseData = gson.fromJson(reader, responseType);
                    reader.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | ClassNotFoundException | JsonParseException e) {
            LogUtil.ld("api " + url + ": " + e);
        }
        // Success means an answer was decoded, so a JSON null body also counts as failure; an
        // error status inside a decoded answer still gives true, and callers check it through
        // getStatus.
        dataResponse.success = dataResponse.responseData != null;
        return dataResponse;
    }

    private static String query(JsonObject fields) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
        }
        return query.toString();
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The whole file is read into one array, sized from the file's length at this moment.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
