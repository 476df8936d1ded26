/*
 * Stand-in for chlulib's LoadingProgressUtils (the maker's own library, not served): makes the
 * loading dialog.
 */
package com.bramefen.chlulib.utils;

import android.content.Context;

import com.bramefen.chlulib.widget.ProgressHud;

public class LoadingProgressUtils {
    public static ProgressHud create(Context context, int messageId, String tag) {
        return new ProgressHud(context, context.getString(messageId));
    }
}
