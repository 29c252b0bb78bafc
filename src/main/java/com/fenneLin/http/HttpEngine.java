/*
 * Runs each request on a cached thread pool and posts the outcome to the main looper. A 200 reply
 * with a save path is streamed into that file and the data is the path. Any other reply body is
 * read as a UTF-8 string. parse turns a 200 body into the given Gson type and returns null for
 * other statuses or bad JSON, and callers treat null as failure.
 */
package com.fenneLin.http;

import android.os.*;

import com.google.gson.*;

import java.io.*;
import java.lang.reflect.Type;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.concurrent.*;

// Calls back on the main thread with the HTTP status, or -1 when the request failed.
public class HttpEngine {
    private static final HttpEngine instance = new HttpEngine();
    private static final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpEngine getInstance() {
        return instance;
    }

    public static <T> T parse(int status, Object data, Type type) {
        try {
            // A null body with status 200 also gives null, since Gson returns null for null input.
            return status == 200 ? gson.fromJson((String) data, type) : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void enqueue(HttpRequest request) {
        executor.execute(() -> {
            int status = -1;
            Object data = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                // METHOD_GET without its prefix gives the verb GET.
                connection.setRequestMethod(request.method.name().substring("METHOD_".length()));
                status = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which may be null, and
                // then data stays null.
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    if (request.savePath != null && status == 200) {
                        File file = new File(request.savePath);
                        file.getParentFile().mkdirs();
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        data = request.savePath;
                    } else if (in != null) {
                        data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                status = -1;
            }
            // The lambda below needs effectively final copies of status and data.
            int result = status;
            Object body = data;
            new Handler(Looper.getMainLooper()).post(() -> request.callback.onComplete(request.id, result, body, request.tag));
        });
    }
}
