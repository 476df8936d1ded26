/*
 * Stand-in for chlulib's EditTextWithClear (the maker's own library, not served): a text field
 * (hint from the layout's android:hint) with an image beside it that clears the field unless the
 * caller gives the image another click listener.
 */
package com.bramefen.chlulib.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class EditTextWithClear extends LinearLayout {
    private final EditText mEditText;
    private final ImageView mImageView;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        int hintId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
        if (hintId != 0) {
            mEditText.setHint(hintId);
        }
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mImageView = new ImageView(context);
        mImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mImageView.setOnClickListener(v -> mEditText.setText(""));
        addView(mImageView);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public Editable getText() {
        return mEditText.getText();
    }
}
