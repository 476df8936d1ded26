/*
 * List adapter for film requests; each row shows author, text, an optional image and the comment
 * count. setDataAndUpdateUI replaces the list with a copy and addDataAndUpdateUI extends it, and
 * both redraw. The count shown is the stored mComment value, which ProblemCommentActivity raises
 * when a comment is posted.
 */
package com.bramefen.siyun.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.FilmProblem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Request list items: the author, the text, the image and the number of comments.
 */
public class ProblemItemAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Starts empty, so the list shows no rows until data is set.
	 */
	private List<FilmProblem> mProblemList = new ArrayList<FilmProblem>();

	public ProblemItemAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setDataAndUpdateUI(List<FilmProblem> problems) {
		mProblemList = new ArrayList<FilmProblem>(problems);
		// Copied, so later changes to the caller's list appear only after another call.
		notifyDataSetChanged();
	}

	public void addDataAndUpdateUI(List<FilmProblem> problems) {
		mProblemList.addAll(problems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProblemList.size();
	}

	/** The problem at that position, or null out of range. */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mProblemList.size() ? mProblemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Position ids, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled completely below, including the image's visibility.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_problem, parent, false);
		}
		FilmProblem problem = mProblemList.get(position);
		((TextView) convertView.findViewById(R.id.problem_author))
				.setText(problem.mAuthor == null ? "" : problem.mAuthor.getUsername());
		((TextView) convertView.findViewById(R.id.problem_content)).setText(problem.mContent);
		((TextView) convertView.findViewById(R.id.problem_comment_count))
				.setText(String.valueOf(problem.mComment));
		ImageView image = (ImageView) convertView.findViewById(R.id.problem_image);
		// Rows without an image hide the view so it takes no space. The VISIBLE branch must reset
		// it, because a recycled row may have been hidden for an earlier request.
		if (problem.mContentImage == null) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(problem.mContentImage.getFileUrl(mActivity), image,
					AppController.getInstance().getOptions(R.drawable.bg_pic_loading));
		}
		return convertView;
	}
}
