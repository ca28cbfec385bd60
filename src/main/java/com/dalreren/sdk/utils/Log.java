package com.dalreren.sdk.utils;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
