/*
 * Adapter for the film type picker. It shows an array of type names, one plain text row each in
 * the platform's simple_list_item_1 layout, and setDataAndUpdateUI swaps in a new array and
 * redraws.
 */
package com.bramefen.siyun.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The film type picker's items: one type name each.
 */
public class FilmTypeAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * An empty array rather than null, so getCount is 0 before data is set.
	 */
	private String[] mTypes = new String[0];

	public FilmTypeAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setDataAndUpdateUI(String[] types) {
		// The array is kept, not copied, so changing it later changes the rows.
		mTypes = types;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTypes.length;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters, an out-of-range position throws
		// ArrayIndexOutOfBoundsException.
		return mTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mTypes[position]);
		return convertView;
	}
}
