/*
 * Shared helper for activities, here only for removing the window title bar.
 */
package com.bramefen.siyun.common;

import android.app.Activity;
import android.view.Window;

public class ShareMethod {

	/**
	 * Hides the window title. Call it before setContentView.
	 */
	public static void setWindowNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
