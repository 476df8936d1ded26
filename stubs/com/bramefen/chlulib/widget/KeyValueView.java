/*
 * Stand-in for chlulib's KeyValueView (the maker's own library, not served): a row with its key
 * (the layout's android:text) on the left and a value on the right.
 */
package com.bramefen.chlulib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueView extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final TextView mValueView;

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView keyView = new TextView(context);
        int textId = attrs.getAttributeResourceValue(ANDROID, "text", 0);
        keyView.setText(textId != 0 ? context.getString(textId) : attrs.getAttributeValue(ANDROID, "text"));
        addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mValueView = new TextView(context);
        addView(mValueView);
    }

    public void setValue(String value) {
        mValueView.setText(value);
    }
}
