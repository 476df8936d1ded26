/*
 * Film submission form. Commit reads the name, the type chosen in the spinner, the URL and the
 * description, and only the name is required. The new Film is marked not passed and attributed to
 * the current user. It then goes through saveAndFinish, so the screen closes once the server
 * accepts it.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.Film;

/**
 * 影片投稿: saves a film by the current user, to be reviewed before it is passed.
 */
public class FilmSubmissionActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameEt;
	private Spinner mTypeSpinner;
	private EditText mUrlEt;
	private EditText mContentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_submission);
		initView();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		mNameEt = (EditText) findViewById(R.id.film_name);
		mTypeSpinner = (Spinner) findViewById(R.id.film_type);
		mUrlEt = (EditText) findViewById(R.id.film_url);
		mContentEt = (EditText) findViewById(R.id.film_content);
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
		// An empty or all-space name stops the submit with a toast naming the field; the other
		// fields may be left blank.
		String name = mNameEt.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.show(getString(R.string.empty_note, getString(R.string.film_name)));
			return;
		}
		Film film = new Film();
		film.mFilmName = name;
		// The cast expects the spinner's adapter to hold strings; with nothing selected
		// getSelectedItem gives null and the type is saved as null.
		film.mFilmType = (String) mTypeSpinner.getSelectedItem();
		film.mFilmUrl = mUrlEt.getText().toString().trim();
		film.mFilmContent = mContentEt.getText().toString().trim();
		film.mAuthor = AppController.getInstance().mUser;
		// Unpassed films still appear in search results, but SearchActivity opens them only for
		// their author.
		film.mIsPass = false;
		saveAndFinish(film);
	}
}
