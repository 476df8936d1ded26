/*
 * Stand-in for Umeng's UmengUpdateAgent (the Umeng update server can't be had here): the newest
 * versionCode comes from a setting, the int "newest_version_code" in the app's preferences file
 * "umeng_update" (none: no update), and is compared with the app's own versionCode. update checks
 * only on Wi-Fi, forceUpdate on any network. The status goes to the listener, posted to the main
 * looper; while auto popup is on, a newer version shows the update dialog.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sUpdateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(Context context) {
        check(context, true);
    }

    public static void forceUpdate(Context context) {
        check(context, false);
    }

    private static void check(final Context context, boolean onlyWifi) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        UpdateResponse response = null;
        int status;
        if (info == null || !info.isConnected()) {
            status = 3;
        } else if (onlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
            status = 2;
        } else {
            // The newest version comes from a local preference, not from a request to Umeng's
            // update server as in the real agent.
            int newest = context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE)
                    .getInt("newest_version_code", -1);
            status = newest > versionCode(context) ? 0 : 1;
            response = status == 0 ? new UpdateResponse(newest) : null;
        }
        final int updateStatus = status;
        final UpdateResponse updateInfo = response;
        final UmengUpdateListener listener = sUpdateListener;
        final boolean autoPopup = sUpdateAutoPopup;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUpdateReturned(updateStatus, updateInfo);
            }
            if (updateStatus == 0 && autoPopup) {
                showUpdateDialog(context, updateInfo);
            }
        });
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // The confirm button only closes this dialog, unlike Umeng's, whose confirm starts
        // downloading the new version.
        new AlertDialog.Builder(context)
                .setTitle("New version")
                .setMessage("Version " + updateInfo.versionCode + " is available.")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
