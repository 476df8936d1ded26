/*
 * Shared base for the app's screens that gives the submit forms one save path. The object is saved
 * through Bmob asynchronously. The listener then either toasts success and finishes, or toasts the
 * server message and leaves the form open for another try.
 */
package com.bramefen.siyun.activity;

import android.support.v4.app.FragmentActivity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.SaveListener;

import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.R;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Saves a submitted object; on success toasts and closes the screen, else toasts the failure.
	 */
	protected void saveAndFinish(BmobObject object) {
		object.save(this, new SaveListener() {
			@Override
			public void onSuccess() {
				ToastUtils.show(R.string.submit_success);
				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtils.show(getString(R.string.submit_failed, msg));
			}
		});
	}
}
