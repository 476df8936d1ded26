/*
 * Stand-in for Baidu's banner AdView (the Baidu ad service can't be had here): a plain placeholder
 * banner; once given a listener it tells it the ad is ready and shown, and a tap is a click.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private AdViewListener mListener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        setText("Ad (" + adPlaceId + ")");
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClick(new JSONObject());
            }
        });
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public static void setAppSec(Context context, String appSec) {
    }

    /**
     * This reports ready and shown at once and never reports a failure, unlike Baidu's SDK, which
     * first loads an ad over the network.
     */
    public void setListener(final AdViewListener listener) {
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdReady(AdView.this);
            listener.onAdShow(new JSONObject());
        });
    }
}
