/*
 * Stand-in for chlulib's CommonLog (the maker's own library, not served): writes to the Android log.
 */
package com.bramefen.chlulib.utils;

import android.util.Log;

public class CommonLog {
    public static void i(String msg) {
        Log.i("CommonLog", msg);
    }
}
