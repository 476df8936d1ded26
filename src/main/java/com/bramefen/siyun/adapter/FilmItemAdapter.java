/*
 * Grid adapter for films, used by SearchActivity. It holds its own list: setDataAndUpdateUI
 * replaces it with a copy, addDataAndUpdateUI appends to it and clearDataAndUpdateUI empties it.
 * Each is followed by notifyDataSetChanged so the grid redraws. getView shows the name and loads
 * the cover through the shared ImageLoader.
 */
package com.bramefen.siyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.Film;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Film grid items: the cover and the name.
 */
public class FilmItemAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<Film> mFilmList = new ArrayList<Film>();

	public FilmItemAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the live list; changes made through it skip notifyDataSetChanged.
	 */
	public List<Film> getmFilmList() {
		return mFilmList;
	}

	public void setDataAndUpdateUI(List<Film> films) {
		// Copied, so later changes to the caller's list do not alter the grid unnoticed.
		mFilmList = new ArrayList<Film>(films);
		notifyDataSetChanged();
	}

	public void addDataAndUpdateUI(List<Film> films) {
		mFilmList.addAll(films);
		notifyDataSetChanged();
	}

	public void clearDataAndUpdateUI() {
		mFilmList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilmList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < mFilmList.size() ? mFilmList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused views are refilled below, so no field from an earlier film is left.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_film, parent, false);
		}
		Film film = mFilmList.get(position);
		((TextView) convertView.findViewById(R.id.film_name)).setText(film.mFilmName);
		ImageView cover = (ImageView) convertView.findViewById(R.id.film_cover);
		// A missing cover gives a null URL, which the options show as the loading drawable.
		String url = film.mFilmCover == null ? null : film.mFilmCover.getFileUrl(mContext);
		ImageLoader.getInstance().displayImage(url, cover,
				AppController.getInstance().getOptions(R.drawable.bg_pic_loading));
		return convertView;
	}
}
