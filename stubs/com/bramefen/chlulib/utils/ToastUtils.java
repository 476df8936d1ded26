/*
 * Stand-in for chlulib's ToastUtils (the maker's own library, not served): toasts shown with the
 * context handed to init, the application's.
 */
package com.bramefen.chlulib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int textId) {
        show(sContext.getString(textId));
    }
}
