/*
 * Profile editor for the logged-in user, working on the same User object that AppController holds.
 * Commit writes the trimmed signature to the server. Tapping the head photo opens a system picker,
 * and onActivityResult hands the chosen Uri to uploadHead. uploadHead copies the image to the
 * cache, uploads it as a BmobFile and then stores it on the user. Each success sets a flag that
 * finish returns to the caller.
 */
package com.bramefen.siyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置: the signature and the head photo of the logged-in user. Closing returns RESULT_OK with
 * "signatureChanged" and "photoChanged".
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the photo picker.
	 */
	private static final int REQUEST_PICK_PHOTO = 1;

	private User mUser;
	private EditText mSignatureEt;
	private ImageView mHeadIv;
	/**
	 * Set only after the server accepts a change, so an attempt that failed is reported to the
	 * caller as unchanged.
	 */
	private boolean mSignatureChanged;
	private boolean mPhotoChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}

	private void initView() {
		// A reference to the shared instance, so edits made here are seen by every screen through
		// AppController. Fields are read from it at once, so the screen needs a logged-in user.
		mUser = AppController.getInstance().mUser;
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		mHeadIv = (ImageView) findViewById(R.id.head);
		mHeadIv.setOnClickListener(this);
		mSignatureEt = (EditText) findViewById(R.id.signature);
		mSignatureEt.setText(mUser.mUserSignature);
		showHead();
	}

	private void showHead() {
		// Without a stored photo the view keeps the image its layout gives it.
		if (mUser.mHeadImage != null) {
			ImageLoader.getInstance().displayImage(mUser.mHeadImage.getFileUrl(this), mHeadIv,
					AppController.getInstance().getOptions(R.drawable.head_default));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.head:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
			break;
		case R.id.commit:
			// The field is set before the update, so the in-memory user already holds the new
			// signature while the request is pending.
			mUser.mUserSignature = mSignatureEt.getText().toString().trim();
			mUser.update(this, new UpdateListener() {
				@Override
				public void onSuccess() {
					mSignatureChanged = true;
					ToastUtils.show(R.string.submit_success);
				}

				@Override
				public void onFailure(int code, String msg) {
					ToastUtils.show(getString(R.string.submit_failed, msg));
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			uploadHead(data.getData());
		}
	}

	private void uploadHead(Uri uri) {
		// Always copied to the same name in the cache directory, so each pick overwrites the
		// previous copy before upload.
		File photo = new File(getCacheDir(), "head.jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// A read or write error ends here, before any upload starts.
			ToastUtils.show(getString(R.string.submit_failed, e.getMessage()));
			return;
		}
		// The file is uploaded first and attached to the user only in the success callback, so the
		// user is not updated with a file that failed to upload.
		final BmobFile headImage = new BmobFile(photo);
		headImage.upload(this, new SaveListener() {
			@Override
			public void onSuccess() {
				mUser.mHeadImage = headImage;
				mUser.update(SettingsActivity.this, new UpdateListener() {
					@Override
					public void onSuccess() {
						mPhotoChanged = true;
						// Reloads the view from the new file's URL.
						showHead();
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtils.show(getString(R.string.submit_failed, msg));
					}
				});
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtils.show(getString(R.string.submit_failed, msg));
			}
		});
	}

	@Override
	public void finish() {
		// RESULT_OK is returned on every close; the two flags tell the caller what to reload, and
		// both are false when nothing succeeded.
		setResult(RESULT_OK, new Intent().putExtra("signatureChanged", mSignatureChanged)
				.putExtra("photoChanged", mPhotoChanged));
		super.finish();
	}
}
