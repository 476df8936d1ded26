/*
 * Stand-in for chlulib's CommonDialog (the maker's own library, not served): a message dialog with
 * an image, a confirm and a give-up button; give-up closes it.
 */
package com.bramefen.chlulib.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private final ImageView mImageView;
    private final Button mFirmButton;
    private final Button mGiveUpButton;

    private CommonDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mImageView = new ImageView(context);
        layout.addView(mImageView);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        mFirmButton = new Button(context);
        mFirmButton.setText(android.R.string.ok);
        layout.addView(mFirmButton);
        mGiveUpButton = new Button(context);
        mGiveUpButton.setText(android.R.string.cancel);
        mGiveUpButton.setOnClickListener(v -> dismiss());
        layout.addView(mGiveUpButton);
        setContentView(layout);
    }

    public static CommonDialog show(Context context, String message) {
        CommonDialog dialog = new CommonDialog(context, message);
        dialog.show();
        return dialog;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public Button getFirmButton() {
        return mFirmButton;
    }

    public Button getGiveUpButton() {
        return mGiveUpButton;
    }
}
