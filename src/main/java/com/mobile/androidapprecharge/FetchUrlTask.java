/*
 * Runs one HTTP GET off the main thread and reports the outcome to a ResponseCallback on the main
 * thread. onPreExecute fires first, then the background step reads the whole body as UTF-8 text,
 * and onPostExecute sends a null result to onError and any other result to onResponse. Any
 * IOException becomes null, including an error status that makes getInputStream throw.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// GETs a url in the background and hands the body to the callback
public class FetchUrlTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final ResponseCallback callback;

    public FetchUrlTask(Context context, String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // Decoding once after the loop, not per chunk, keeps intact any multi-byte
                // character that falls across two 4096-byte reads.
                return body.toString("UTF-8");
            }
        } catch (IOException ex) {
            return null;
        } finally {
            // connection stays null when new URL or openConnection throws, for example on a
            // malformed url.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // An empty body is a non-null empty string, so it still goes to onResponse.
        if (result == null) {
            callback.onError();
        } else {
            callback.onResponse(result);
        }
    }
}
