/*
 * Stand-in for Baidu's InterstitialAd (the Baidu ad service can't be had here): loading always
 * gives a plain placeholder, shown in a dialog; a tap on it is a click, closing it a dismissal.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Always reports ready with nothing fetched; the real SDK loads over the network and can
        // report onAdFailed.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onAdReady());
    }

    public void showAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setOnClickListener(v -> mListener.onAdClick(InterstitialAd.this));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> mListener.onAdDismissed());
        dialog.show();
        mListener.onAdPresent();
    }
}
