/*
 * Film search by exact name. The search button passes the trimmed text to search(), which queries
 * Film rows whose mFilmName equals it, newest first and with authors included. The result goes to
 * the grid's FilmItemAdapter. Tapping a result opens FilmDetailActivity with the film as extra
 * "film", subject to the review check in onItemClick.
 */
package com.bramefen.siyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.adapter.FilmItemAdapter;
import com.bramefen.siyun.domain.Film;

import java.util.List;

/**
 * 影片搜索: the films with the name typed.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText mNameEt;
	private FilmItemAdapter mFilmItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		mNameEt = (EditText) findViewById(R.id.search_name);
		GridView resultView = (GridView) findViewById(R.id.search_result);
		mFilmItemAdapter = new FilmItemAdapter(this);
		resultView.setAdapter(mFilmItemAdapter);
		resultView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.search:
			search(mNameEt.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void search(String name) {
		if (StringUtils.isEmpty(name)) {
			ToastUtils.show(getString(R.string.empty_note, getString(R.string.film_name)));
			return;
		}
		BmobQuery<Film> query = new BmobQuery<Film>();
		// An exact match: typing "Alien" does not find a film named "Alien 2".
		query.addWhereEqualTo("mFilmName", name);
		query.order("-createdAt");
		// The author is needed by onItemClick, which compares its object id with the current
		// user's.
		query.include("mAuthor");
		query.findObjects(this, new FindListener<Film>() {
			@Override
			public void onSuccess(List<Film> films) {
				// Replaces the previous results, so a search with no matches empties the grid.
				mFilmItemAdapter.setDataAndUpdateUI(films);
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtils.show(msg);
			}
		});
	}

	/** The same rule as the film grid: films in review open only for their author. */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Film film = (Film) mFilmItemAdapter.getItem(position);
		// Example: an unpassed film by user A opens for A, while for user B or a logged-out user
		// it only toasts the review message. The null check on mUser comes first, so a logged-out
		// user reaches the toast without dereferencing it.
		if (film.mIsPass || (AppController.getInstance().mUser != null && film.mAuthor.getObjectId()
				.equals(AppController.getInstance().mUser.getObjectId()))) {
			Intent intent = new Intent(this, FilmDetailActivity.class);
			intent.putExtra("film", film);
			startActivity(intent);
		} else {
			ToastUtils.show(R.string.film_in_review_tips);
		}
	}
}
