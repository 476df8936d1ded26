/*
 * Stand-in for Baidu's OffersView (the Baidu offers wall can't be had here): a plain placeholder.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class OffersView extends TextView {
    public OffersView(Context context, boolean showTitleBar, String adPlaceId) {
        super(context);
        setText("Offers wall (" + adPlaceId + ")");
        setGravity(Gravity.CENTER);
    }
}
