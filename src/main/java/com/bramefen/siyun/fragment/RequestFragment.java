/*
 * Shows a paged, pull-to-refresh list of approved FilmProblem entries from Bmob, newest update
 * first, with a button to publish a new one. mPageNum is the shared page cursor: loadProblems
 * reads and advances it, a pull-down resets it to 0, and an empty or failed page steps it back.
 * Results replace the adapter data on refresh or are appended on load-more. Each response closes
 * the refresh state and the ProgressHud and toggles the no-network view. Tapping an item opens
 * ProblemCommentActivity for that problem.
 */
package com.bramefen.siyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.FindListener;

import com.bramefen.chlulib.utils.LoadingProgressUtils;
import com.bramefen.chlulib.utils.NetUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.chlulib.widget.ProgressHud;
import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshBase;
import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshListView;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.ProblemCommentActivity;
import com.bramefen.siyun.activity.ProblemSubActivity;
import com.bramefen.siyun.adapter.ProblemItemAdapter;
import com.bramefen.siyun.domain.FilmProblem;
import com.bramefen.siyun.domain.User;

import java.util.Date;
import java.util.List;

public class RequestFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Request code for ProblemCommentActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_COMMENT_PROBLEM  = 1002;
	private PullToRefreshListView mLocalProblemListView;
	private ListView mProblemListView;
	private ProblemItemAdapter mProblemItemAdapter;
	/**
	 * Index of the next page to fetch, at 12 items per page.
	 */
	private int mPageNum = 0;
	private ProgressHud mPro;
	private ImageView mCommentIv;
	private View mNoNetView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load starts here with the progress hud shown, at page 0.
		mPro = LoadingProgressUtils.create(mActivity, R.string.load_data_tips, TAG);
		showDialog();
		mPageNum = 0;
		loadProblems(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_request, null);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mCommentIv = (ImageView) view.findViewById(R.id.problem_publish);
		mCommentIv.setOnClickListener(this);
		
		mNoNetView = view.findViewById(R.id.no_net_view);		
		mLocalProblemListView = (PullToRefreshListView) view.findViewById(R.id.problem_view);
		// Inverts whatever scrolling-while-refreshing flag the widget currently has rather than
		// setting a fixed value.
		mLocalProblemListView.setScrollingWhileRefreshingEnabled(!mLocalProblemListView.isScrollingWhileRefreshingEnabled());
		mLocalProblemListView.onRefreshComplete();
		// BOTH enables a pull-down that reloads from page 0 and a pull-up that fetches the next
		// page.
		mLocalProblemListView.setMode(PullToRefreshBase.Mode.BOTH);
		mProblemListView = mLocalProblemListView.getRefreshableView();
		mProblemItemAdapter = new ProblemItemAdapter(mActivity);
		mProblemListView.setAdapter(mProblemItemAdapter);
		mLocalProblemListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 0;
				loadProblems(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadProblems(true);
			}
		});
		
		mProblemListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private void loadProblems(final boolean isLoadMore) {
		BmobQuery<FilmProblem> query = new BmobQuery<FilmProblem>();
		query.order("-updatedAt");
		query.setLimit(12);
		BmobDate bdate = new BmobDate(new Date(System.currentTimeMillis()));
		// Only rows updated before the moment of the query and marked mIsPass are returned.
		query.addWhereLessThan("updatedAt", bdate);
		query.addWhereEqualTo("mIsPass", true);
		// Post-increment: the skip uses the current page, then the cursor advances. Page 0 skips
		// 0; a load-more at page 2 skips 24 and leaves mPageNum at 3.
		query.setSkip(mPageNum++ * 12);
		// Fetches the related mAuthor object together with each row.
		query.include("mAuthor");
		if (isActivityValid()) {
			query.findObjects(mActivity, new FindListener<FilmProblem>() {

				@Override
				public void onSuccess(List<FilmProblem> object) {
					// An empty page, or a null last element, counts as the end of the data. The
					// decrement undoes the advance, so the next pull-up asks for the same page
					// again.
					if (object.size()==0 || object.get(object.size()-1) == null) {
						ToastUtils.show("暂无更多数据~");
						mPageNum -- ;
						mLocalProblemListView.onRefreshComplete();
					} else {
						// A refresh replaces the adapter contents; a load-more appends to them.
						if (!isLoadMore) {
							mProblemItemAdapter.setDataAndUpdateUI(object);
						} else {
							mProblemItemAdapter.addDataAndUpdateUI(object);
						}
						mLocalProblemListView.onRefreshComplete();
					}
					dismissDialog();
					upDateNoNetUI();
				}
				
				@Override
				public void onError(int code, String msg) {
					// A failed request also rolls the cursor back and closes the refresh state and
					// the hud.
					mPageNum -- ;
					mLocalProblemListView.onRefreshComplete();
					dismissDialog();
					upDateNoNetUI();
				}
			});
		}
	}
	
	/**
	 * Posted through runOnUiThread so it can be called from any thread. It checks connectivity at
	 * that moment, not the outcome of the request.
	 */
	private void upDateNoNetUI() {
		if (isActivityValid()) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (NetUtils.isNetworkConnected(mActivity)) {
						mNoNetView.setVisibility(View.GONE);
						mLocalProblemListView.setVisibility(View.VISIBLE);
						mProblemListView.setVisibility(View.VISIBLE);
					} else {
						mNoNetView.setVisibility(View.VISIBLE);
						mLocalProblemListView.setVisibility(View.GONE);
						mProblemListView.setVisibility(View.GONE);
					}
				}
			});

		}
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is read one below the list position, so the list's first row maps to no
			// item; a null entity is ignored.
			FilmProblem entity = (FilmProblem) mProblemItemAdapter.getItem(position - 1);
			if (entity != null) {
				Intent intent = new Intent(mActivity, ProblemCommentActivity.class);
				intent.putExtra("problem", entity);
				startActivityForResult(intent, REQUEST_COMMENT_PROBLEM);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.problem_publish:
			// Publishing requires login; otherwise the login screen opens.
			User user = AppController.getInstance().mUser;
			if (user != null) {
				Intent intent = new Intent(mActivity, ProblemSubActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Show and dismiss both post to the UI thread and check isShowing, so repeated calls do not
	 * stack dialogs.
	 */
	private void showDialog() {
		if (isActivityValid()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mPro != null && !mPro.isShowing()) {
						mPro.show();
					}
				}
			});
		}
	}
	
	private void dismissDialog() {
		if (isActivityValid()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mPro != null && mPro.isShowing()) {
						mPro.dismiss();
					}
				}
			});
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_COMMENT_PROBLEM:
				if (resultCode == Activity.RESULT_OK) {
					FilmProblem entity = (FilmProblem) data.getSerializableExtra("problem");
				}
				break;
	
			default:
				break;
			}
	}
}
