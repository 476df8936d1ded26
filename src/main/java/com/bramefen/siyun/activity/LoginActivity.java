/*
 * Collects an account name and password, rejects empty input with a toast, and otherwise logs in
 * through the User object's asynchronous login call while a progress indicator is shown. On
 * success the signed-in user is read back as the current user, stored on the shared AppController
 * instance, and the screen closes. On failure the server's message is shown and the screen stays
 * open. The register link starts RegisterActivity.
 */
package com.bramefen.siyun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.bramefen.chlulib.utils.LoadingProgressUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.chlulib.widget.ProgressHud;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.common.ShareMethod;
import com.bramefen.siyun.domain.User;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mLoginBtn;
	private EditText mLoginName, mLoginPwdEt;
	private TextView mRegisterBtn;
	protected Context mContext;
	private ProgressHud mPro; // 菊花

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		ShareMethod.setWindowNoTitle(this);

		setContentView(R.layout.activity_login);

		initView();

		// Created after initView, so the indicator exists before any button click can reach
		// showDialog.
		mPro = LoadingProgressUtils.create(this,
				R.string.progress_request_login_tips, "LoginActivity");
	}

	private void initView() {
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mLoginName = (EditText) findViewById(R.id.et_account);
		mLoginPwdEt = (EditText) findViewById(R.id.et_pwd);
		mRegisterBtn = (TextView) findViewById(R.id.btn_register);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_register:

			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_login:
			// Both fields are trimmed, so input made only of spaces counts as empty and is
			// rejected below.
			String name = mLoginName.getText().toString().trim();
			String passWord = mLoginPwdEt.getText().toString().trim();
			if (name.equalsIgnoreCase(null)|| passWord.equalsIgnoreCase(null) || 
					name.equals("") || passWord.equals("")) {
				Toast.makeText(LoginActivity.this, "请完整填写好帐号密码！！", Toast.LENGTH_LONG)
						.show();
			} else {
				requestLogin(name, passWord);
			}
			break;
		default:
			break;
		}
	}

	private void requestLogin(String name, String password) {
		showDialog();
		User user = new User();
		user.setUsername(name);
		user.setPassword(password);
		// The callbacks arrive after the network round trip. Both paths dismiss the indicator
		// before showing their toast, so it never stays up after a result.
		user.login(this, new SaveListener() {
			@Override
			public void onSuccess() {
				dismissDialog();
				ToastUtils.show(getString(R.string.login_success));
				// Reads the cached current user back as the User subclass, so other screens can
				// reach the logged-in account through AppController.
				AppController.getInstance().mUser = BmobUser
						.getCurrentUser(LoginActivity.this, User.class);

				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				dismissDialog();
				ToastUtils.show(getString(R.string.login_failed, msg));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog() {
		// runOnUiThread lets this be called from the login callbacks whatever thread they run on.
		// The isShowing checks make repeated show or dismiss calls harmless.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mPro && !mPro.isShowing()) {
					mPro.show();
				}
			}
		});
	}

	private void dismissDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mPro && mPro.isShowing()) {
					mPro.dismiss();
				}
			}
		});
	}
}
