/*
 * Stand-in for Baidu's OffersManager (the Baidu offers wall can't be had here): a points balance
 * kept in the app's preferences. It starts at 0 and nothing in the app raises it: only a test's
 * own call to addPoints does. getPoints reports it to the listener (posted to the main looper),
 * or a failure while offline; subPoints lowers it.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class OffersManager {
    private static PointsUpdateListener sListener;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE);
    }

    public static void setAppSid(Context context, String appSid) {
        prefs(context).edit().putString("appSid", appSid).apply();
    }

    public static void setUserName(Context context, String userName) {
        prefs(context).edit().putString("userName", userName).apply();
    }

    public static void setPointsUpdateListener(Context context, PointsUpdateListener listener) {
        sListener = listener;
    }

    public static void getPoints(Context context) {
        final PointsUpdateListener listener = sListener;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        final int points = prefs(context).getInt("points", 0);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (online) {
                    listener.onPointsUpdateSuccess(points);
                } else {
                    listener.onPointsUpdateFailed("network unavailable");
                }
            });
        }
    }

    public static void subPoints(Context context, int points) {
        addPoints(context, -points);
    }

    /** For tests only: points that the wall would have given for an offer taken. */
    public static void addPoints(Context context, int points) {
        prefs(context).edit().putInt("points", prefs(context).getInt("points", 0) + points).apply();
    }
}
