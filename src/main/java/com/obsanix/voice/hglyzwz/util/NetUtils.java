/*
 * Wraps one lazily made OkHttpClient for two blocking requests: a form POST that returns the raw
 * Response, and a GET of a line-based version file that is parsed into a Bundle. Both go through
 * getInstance, so they share the client and its connection pool. Neither call changes threads, so
 * each blocks its caller until the server answers or the request fails.
 */
package com.obsanix.voice.hglyzwz.util;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP calls through one OkHttpClient. Both calls are synchronous: run them off the main thread.
 */
public class NetUtils {
    private static NetUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized keeps two threads from making two instances on the first call.
     */
    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    /**
     * Posts params as a form to url. When the request cannot be made, the returned Response has
     * code 0 and an empty body.
     */
    public Response postDataSynToNet(Map<String, String> params, String url) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each entry becomes one form field, in the map's iteration order.
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try {
            // The caller owns the returned Response and must close it to free the connection.
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // Code 0 is outside HTTP's range, so callers can tell a failed call from any server
            // answer. The message is the exception's text, or "null" when it has none.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(0).message(String.valueOf(e.getMessage()))
                    .body(ResponseBody.create(null, "")).build();
        }
    }

    /**
     * Reads the version file at url: one field a line, the version (e.g. 1.0.1), the download
     * URL, the notes with ';' between items, and an optional fourth field. Gives "Result" "1" and
     * "versionInfo" with those fields, or "Result" "0" when the file can't be read or lacks the
     * first three.
     */
    public static Bundle getSoftVersion(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("Result", "0");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response and its body on every path, the early return
        // included.
        try (Response response = getInstance().client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return bundle;
            }
            List<String> fields = new ArrayList<String>();
            // Splits on LF or CRLF, trims each line and drops blank ones, so "a\r\n\r\nb\n" gives
            // the fields a and b.
            for (String line : response.body().string().split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    fields.add(line.trim());
                }
            }
            // Any count of three or more passes, and every field is kept: three lines give
            // versionInfo of length 3, five lines give length 5.
            if (fields.size() >= 3) {
                bundle.putString("Result", "1");
                bundle.putStringArray("versionInfo", fields.toArray(new String[0]));
            }
        } catch (IOException e) {
            // A network failure leaves Result at "0".
            e.printStackTrace();
        }
        return bundle;
    }
}
