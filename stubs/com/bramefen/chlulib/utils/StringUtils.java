/*
 * Stand-in for chlulib's StringUtils (the maker's own library, not served).
 */
package com.bramefen.chlulib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Whether the date, written by DateFormat.getDateFormat, is today. */
    public static boolean isCurrentDay(Context context, String date) {
        return DateFormat.getDateFormat(context).format(new Date()).equals(date);
    }
}
