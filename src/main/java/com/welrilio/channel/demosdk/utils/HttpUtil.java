/*
 * Sends form-encoded POST requests through one shared OkHttpClient and answers asynchronously
 * through the Callback the caller passes in.
 */
package com.welrilio.channel.demosdk.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static HttpUtil sInstance;
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts params as form fields; each value goes as String.valueOf, so null goes as "null".
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A duplicate key cannot occur because the keys come from a Map, and each value
            // becomes its String.valueOf text.
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // enqueue returns at once, and the Callback later runs on okhttp's threads, not on the
        // caller's thread.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }
}
