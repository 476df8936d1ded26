/*
 * Form for posting a film request. Commit trims the text and refuses it when empty. Otherwise it
 * saves a FilmProblem with the current user as author and mIsPass false through saveAndFinish,
 * which closes the form once the save succeeds.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.FilmProblem;

/**
 * 发布求片: saves a problem by the current user, to be reviewed before it is listed.
 */
public class ProblemSubActivity extends BaseActivity implements View.OnClickListener {

	private EditText mContentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_sub);
		initView();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		mContentEt = (EditText) findViewById(R.id.problem_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.commit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Leading and trailing spaces are dropped before both the emptiness check and the save.
		String content = mContentEt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(getString(R.string.empty_note, getString(R.string.problem_content)));
			return;
		}
		FilmProblem problem = new FilmProblem();
		problem.mContent = content;
		// Taken as is from AppController, so null when nobody is logged in.
		problem.mAuthor = AppController.getInstance().mUser;
		problem.mIsPass = false;
		saveAndFinish(problem);
	}
}
