/*
 * Stand-in for the AdStir SDK's HTTP utility, done for real: a GET through HttpURLConnection (so the
 * JVM's proxy settings apply) with the given timeout and user agent, answering the body, or null when
 * the request fails or the server answers an error status.
 */
package com.jalreza.common;

import android.content.Context;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

    public static String getHttp(String url, int timeoutSeconds, String userAgent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The device's web user agent. */
    public static String getUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
