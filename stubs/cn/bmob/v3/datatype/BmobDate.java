/*
 * Stand-in for Bmob's BmobDate (the Bmob cloud database can't be had here): a date that a query
 * compares with createdAt or updatedAt.
 */
package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BmobDate {
    private final Date mDate;

    public BmobDate(Date date) {
        mDate = date;
    }

    /** The date in the form the stand-in stores createdAt and updatedAt, which sorts by time. */
    public String getDate() {
        return format(mDate);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
