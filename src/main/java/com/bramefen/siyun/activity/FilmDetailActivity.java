/*
 * Read-only film page. onCreate reads the Film serialized into the launching intent under "film".
 * initView copies its name, type, info, content and URL into text views and loads the cover
 * through the shared ImageLoader.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.Film;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 影片详情: the film passed as extra "film".
 */
public class FilmDetailActivity extends BaseActivity implements View.OnClickListener {

	private Film mFilm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_detail);
		// initView dereferences mFilm, so callers must put this extra; SearchActivity does so for
		// films that pass its review check.
		mFilm = (Film) getIntent().getSerializableExtra("film");
		initView();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		((TextView) findViewById(R.id.film_name)).setText(mFilm.mFilmName);
		((TextView) findViewById(R.id.film_type)).setText(mFilm.mFilmType);
		((TextView) findViewById(R.id.film_info)).setText(mFilm.mFilmInfo);
		((TextView) findViewById(R.id.film_content)).setText(mFilm.mFilmContent);
		((TextView) findViewById(R.id.film_url)).setText(mFilm.mFilmUrl);
		// A film without a cover gives a null URL, which the getOptions drawable covers, the same
		// drawable shown while loading and on failure.
		String coverUrl = mFilm.mFilmCover == null ? null : mFilm.mFilmCover.getFileUrl(this);
		ImageLoader.getInstance().displayImage(coverUrl, (ImageView) findViewById(R.id.film_cover),
				AppController.getInstance().getOptions(R.drawable.bg_pic_loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
}
