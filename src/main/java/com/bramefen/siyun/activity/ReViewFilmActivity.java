/*
 * Lets a reviewer step through films that are not yet approved and pass, delete or skip each one.
 * getReviewFilms fetches a batch into mListItems, and setState(GETING_COMPLETED) hands off to
 * refreshData. refreshData either shows a film through getRandomOne or, once the list is empty,
 * fetches again. getRandomOne removes the chosen film from the list and stores it in mFilm and
 * mObjId, which the click handlers then act on. Every button press ends in refreshData, so each
 * action moves on to the next film.
 */
package com.bramefen.siyun.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 影片审核
 *
 */
public class ReViewFilmActivity extends BaseActivity implements View.OnClickListener {

	private TextView mContentTitle;
	private TextView mContentUrl;
	private TextView contentText;
	private ImageView contentImage;

	private ImageView noContent;
	private ImageView leftMenu;
	private TextView throughBtn; // 通过
	private TextView illegalBtn; // 违法
	private TextView nextBtn; // 换一篇

	/**
	 * The film now on screen, set by getRandomOne and read by onClick; null until a film is shown.
	 */
	private Film mFilm;
	private String mObjId;
	private User curUser;
	/**
	 * The logged-in user's object id, or a fixed guest label when nobody is logged in; compared
	 * with the author's id to block self-review.
	 */
	private String curUserId;
	private String mFilmUserId;

	/**
	 * Films fetched but not yet shown; each is removed as it is displayed, so an empty list means
	 * the batch is used up.
	 */
	private ArrayList<Film> mListItems;
	private ScrollView mNoFilmView;

	private static final int NORMAL = 4;

	private static final int GETING = 1;

	private static final int GETING_COMPLETED = 2;

	private static final int GETING_FAILED = 3;

	/**
	 * Minimum user mLevel needed for the pass and delete buttons.
	 */
	public static final int REVIEW_LEVEL = 100;

	private LinearLayout throughLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_film);
		initView();
		initData();
	}

	private void initView() {
		mContentTitle = (TextView) findViewById(R.id.content_title);
		mContentUrl = (TextView) findViewById(R.id.content_url);
		contentText = (TextView) findViewById(R.id.content_text);
		contentImage = (ImageView) findViewById(R.id.content_image);
		contentImage.setVisibility(View.INVISIBLE);
		noContent = (ImageView) findViewById(R.id.nothing);
		noContent.setVisibility(View.INVISIBLE);
		mNoFilmView = (ScrollView) findViewById(R.id.context_view);
		leftMenu = (ImageView) findViewById(R.id.topbar_menu_left);
		leftMenu.setOnClickListener(this);
		
		throughBtn = (TextView) findViewById(R.id.good);
		throughBtn.setOnClickListener(this);
		illegalBtn = (TextView) findViewById(R.id.bad);
		illegalBtn.setOnClickListener(this);
		nextBtn = (TextView) findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
		throughLayout = (LinearLayout) findViewById(R.id.throughLayout);
		// The user is read only here, so a login made while this screen is open is not seen.
		curUser = AppController.getInstance().mUser;
		if (curUser != null) {
			curUserId = curUser.getObjectId();
		} else {
			curUserId = "游客";
		}
	}

	private void initData() {
		// The list has just been created and is empty, so the first batch is always fetched.
		mListItems = new ArrayList<Film>();
		if (mListItems.size() == 0) {
			getReviewFilms();
		}
	}

	private void getReviewFilms() {
		setState(GETING);
		BmobQuery<Film> query = new BmobQuery<Film>();
//按照时间降序
		query.order("-createdAt");
		// Only unapproved films are fetched, so a film that has been passed is not returned by
		// later fetches.
		query.addWhereEqualTo("mIsPass", false);
//返回10条
		query.setLimit(10);
		// Fills in the author object, which getRandomOne needs because it drops films whose
		// mAuthor is null.
		query.include("mAuthor");
		query.findObjects(this, new FindListener<Film>() {

			@Override
			public void onSuccess(List<Film> object) {
				if (object.size() == 0) {
				} else {
					if (object.get(object.size() - 1) != null) {
						mListItems.addAll(object);
					}
				}
				if (mListItems.size() != 0) {
					setState(GETING_COMPLETED);
				} else {
					// The empty-state views are changed through runOnUiThread, so they update on
					// the UI thread whatever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							contentText.setText("亲，今天片儿已经审核完啦！！！");
							mNoFilmView.setVisibility(View.GONE);
							throughLayout.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
						}
					});
					setState(NORMAL);
				}
			}

			@Override
			public void onError(int code, String msg) {
				setState(GETING_FAILED);
			}

		});
	}

	private void loadImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView,
				AppController.getInstance().getOptions(R.drawable.bg_pic_loading),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
	}

	/**
	 * Only GETING_COMPLETED changes anything, through refreshData; the other states make no change
	 * to the screen.
	 */
	public void setState(int state) {
		switch (state) {
			case GETING:
				if (this.mListItems.size() == 0) {
				} else {
				}
				break;
			case GETING_COMPLETED:
				refreshData();
				break;
			case GETING_FAILED:
				if (this.mListItems.size() == 0) {
				} else {
				}
				break;
		}
	}

	private void refreshData() {
		if (this.mListItems.size() == 0) {
			// Skipped films are still unapproved, so a refetch can bring them back.
			getReviewFilms();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					throughLayout.setVisibility(View.VISIBLE);
					noContent.setVisibility(View.INVISIBLE);
				}
			});
			getRandomOne();
		}
	}

	private void getRandomOne() {
		if (this.mListItems.size() == 0) {
			return;
		}

		// Math.random() is in [0,1), so the index runs from 0 to size-1; with 3 films and 0.72 you
		// get 2.16, which truncates to index 2.
		int index = (int) (Math.random() * this.mListItems.size());
		this.mFilm = this.mListItems.get(index);
		if (mFilm == null || mFilm.mAuthor == null) {
			// A film without an author is not shown: drop it and try the next one.
			this.mListItems.remove(index);
			this.mFilm = null;
			// Each recursive call removes one film, so it ends at an empty list; it then returns
			// with mFilm null and the previous text still shown.
			getRandomOne();
			return;
		}

		// The film is removed before it is shown, so pass, delete and skip all use it up for this
		// batch.
		this.mListItems.remove(index);
		contentText.setText(mFilm.mFilmContent);
		mContentTitle.setText(mFilm.mFilmName);
		mContentUrl.setText(mFilm.mFilmUrl);
		mObjId = mFilm.getObjectId();


		if (mFilm.mFilmCover == null) {
			contentImage.setVisibility(View.GONE);
		} else {
			contentImage.setVisibility(View.VISIBLE);
			String imgUrl = mFilm.mFilmCover.getFileUrl(this);
			// A cover with an empty URL leaves the image view visible but loads nothing into it.
			if (!StringUtils.isEmpty(imgUrl)) {
				loadImage(contentImage, imgUrl);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.topbar_menu_left:
				finish();
				break;
			case R.id.good:
				 if (curUser == null || curUser.mLevel < REVIEW_LEVEL){
					 ToastUtils.show("当前你还没有权限进行审核操作！");
				} else {
					// With no film or no author this is null, so the self-review check lets the
					// action through.
					mFilmUserId = (mFilm != null && mFilm.mAuthor != null) ? mFilm.mAuthor.getObjectId() : null;
					if (mFilmUserId != null && mFilmUserId.equals(curUserId)){
						ToastUtils.show("自己不能审核自己的电影，谢谢！");
					} else if (mFilm != null) {
						mFilm.setObjectId(mObjId);
						mFilm.mIsPass = true;
						// The update is asynchronous; refreshData below shows the next film before
						// the result toast appears.
						mFilm.update(this, new UpdateListener() {
							@Override
							public void onSuccess() {
								ToastUtils.show("通过");
							}
							@Override
							public void onFailure(int code, String msg) {
								ToastUtils.show("审核失败：" + msg);
							}
						});
					}

					// Runs even after the self-review toast, so the reviewer's own film is skipped
					// and leaves the list.
					refreshData();
				}

				break;
			case R.id.bad:
				if (curUser == null || curUser.mLevel < REVIEW_LEVEL) {
					ToastUtils.show("当前你还没有权限进行审核操作！");
				} else {
					if (mFilm != null) {
						mFilm.setObjectId(mObjId);
						// The delete is started without a listener, so no success or failure is
						// reported.
						mFilm.delete(this);
						refreshData();
					}
				}
				break;
			case R.id.next:
				// Skipping needs no review permission.
				refreshData();
				break;
		}
	}
}
