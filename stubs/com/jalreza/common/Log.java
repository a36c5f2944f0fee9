/*
 * Stand-in for the AdStir SDK's logger, done for real: messages and exceptions go to the Android log
 * under one tag.
 */
package com.jalreza.common;

public class Log {
    private static final String TAG = "AdStir";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void d(Throwable e) {
        android.util.Log.d(TAG, e.toString(), e);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(Throwable e) {
        android.util.Log.e(TAG, e.toString(), e);
    }
}
