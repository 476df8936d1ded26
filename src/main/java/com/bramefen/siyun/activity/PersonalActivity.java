/*
 * Profile page for the User serialized under extra "user". It shows the name and signature, and
 * formats gold and level into string resources.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.User;

/**
 * 个人主页: the user passed as extra "user".
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Must be present, since every line below reads from it.
		User user = (User) getIntent().getSerializableExtra("user");
		findViewById(R.id.goback).setOnClickListener(this);
		((TextView) findViewById(R.id.user_name)).setText(user.getUsername());
		((TextView) findViewById(R.id.personl_signature)).setText(user.mUserSignature);
		((TextView) findViewById(R.id.user_gold)).setText(getString(R.string.user_gold, user.mGold));
		((TextView) findViewById(R.id.user_level)).setText(getString(R.string.user_level, user.mLevel));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goback) {
			finish();
		}
	}
}
