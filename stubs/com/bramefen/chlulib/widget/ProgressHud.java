/*
 * Stand-in for chlulib's ProgressHud (the maker's own library, not served): a loading dialog with
 * a spinner and a message.
 */
package com.bramefen.chlulib.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHud extends Dialog {
    public ProgressHud(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }
}
