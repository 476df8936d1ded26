/*
 * Feedback form. Back closes the screen. Commit trims the text and refuses it with a toast naming
 * the feedback field when it is empty. Otherwise it builds a FeedBack carrying the current user
 * and hands it to saveAndFinish, which closes the screen only after the save succeeds.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.FeedBack;

/**
 * 意见反馈: saves the text with the current user.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText mContentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		mContentEt = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.commit:
			// Trimming means text made only of spaces counts as empty.
			String content = mContentEt.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtils.show(getString(R.string.empty_note, getString(R.string.feedback)));
				return;
			}
			FeedBack feedBack = new FeedBack();
			// Assigned as is, so it is null when nobody is logged in.
			feedBack.mAuthor = AppController.getInstance().mUser;
			feedBack.mContent = content;
			saveAndFinish(feedBack);
			break;
		default:
			break;
		}
	}
}
