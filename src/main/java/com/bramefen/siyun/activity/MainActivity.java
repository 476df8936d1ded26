/*
 * Hosts three bottom tabs (film, request, mine), each with its own stack of fragments in one
 * container, and runs app-wide startup work: a once-a-day update check, syncing the user's gold
 * with a separate GoldScore record, and turning ad-wall points into gold. Checking a radio button
 * calls switchTab, which hides the top fragment of the previous tab and shows or creates the new
 * tab's root. startFragment and popStack then push and pop within the current tab's stack. Once
 * the GoldScore record is saved or updated, initBdCore registers a points listener and requests
 * points, and later network reconnections request points again.
 */
package com.bramefen.siyun.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.bramefen.chlulib.utils.NetUtils;
import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.GoldScore;
import com.bramefen.siyun.domain.User;
import com.bramefen.siyun.fragment.FilmFragment;
import com.bramefen.siyun.fragment.MineFragment;
import com.bramefen.siyun.fragment.RequestFragment;
import com.bramefen.siyun.interfaces.NetStateObserver;
import com.bramefen.siyun.receiver.NetStateResolver;
import com.bramefen.siyun.util.GlodUtils;
import com.bramefen.siyun.util.SharedPreferenceUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, NetStateObserver {

	/**
	 * These tab ids are also stored as each radio button's tag and parsed back in
	 * onCheckedChanged, so they must stay distinct and non-zero.
	 */
	public static final int FILM = 1;
	public static final int REQUEST = 2;
	public static final int MINE = 3;

	private RadioButton mFilmView;
	private RadioButton mRequestView;
	private RadioButton mMineView;

	/**
	 * True for two seconds after a first back press; mHandler clears it, and a second press inside
	 * that window exits.
	 */
	private boolean mIsWaitPressBack;
	private int mSelectedIndex;
	/**
	 * Each list is a per-tab fragment stack whose last element is the visible fragment; it stays
	 * null until that tab is first selected.
	 */
	public LinkedList<Fragment> mFilmTabList;
	public LinkedList<Fragment> mRequestTabList;
	public LinkedList<Fragment> mMineTabList;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsWaitPressBack = false;
		}
	};

	@Override
	public void onBackPressed() {
		if (mIsWaitPressBack) {
			super.onBackPressed();
			finish();
		} else {
			mIsWaitPressBack = true;
			// The message's what value is never inspected; any message on this handler resets the
			// flag.
			mHandler.sendEmptyMessageDelayed(1, 2000);
			ToastUtils.show(R.string.exit_notice);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		// Checking the film button fires onCheckedChanged, which builds the first fragment, so
		// initView must run first to attach the listener.
		switchTabByIntent(FILM);

		updateCheck(this);

		NetStateResolver.addObserver(this);
		initGoldScore(AppController.getInstance().mUser);
	}


	/**
	 * Calls the update agent at most once per day, with dates compared as strings in the device's
	 * locale date format. On first run (no saved date) it checks regardless of connectivity; later
	 * it checks only when a network is connected.
	 */
	private void updateCheck(Context context) {
		String updateTime = SharedPreferenceUtils
				.getString("apk_update_prompt_date");
		if (TextUtils.isEmpty(updateTime)) {
			SharedPreferenceUtils.saveString(
					"apk_update_prompt_date", DateFormat
							.getDateFormat(this).format(new Date()));
			UmengUpdateAgent.update(context);
			return;
		}

		if (StringUtils.isCurrentDay(this, updateTime)) {
			return;
		}
		if (NetUtils.isNetworkConnected(getApplicationContext()) == false) {
			return;
		}

		// The date is saved only when a check actually goes out, so a day skipped for lack of
		// network is retried on the next launch that day.
		SharedPreferenceUtils.saveString("apk_update_prompt_date",
				DateFormat.getDateFormat(this).format(new Date()));

		UmengUpdateAgent.update(context);
	}

	private void initGoldScore(final User user) {
		
		// Without a logged-in user no gold record is touched and initBdCore is not reached from
		// here.
		if (user != null) {
			BmobQuery<GoldScore> query = new BmobQuery<GoldScore>();

			query.addWhereEqualTo("mAuthorId", user.getObjectId());
			query.findObjects(this, new FindListener<GoldScore>() {
				@Override
				// 查询成功，返回积分列表
				public void onSuccess(List<GoldScore> scorelist) {
					// Only the first record matching the user's id is used, and the larger gold
					// value wins. For example, user 30 and record 50 sets the user to 50 and saves
					// the user. User 50 and record 30 writes 50 into the record. Equal values take
					// the else branch and rewrite the record unchanged.
					if (scorelist != null && scorelist.size() > 0) {
						final GoldScore score = scorelist.get(0);

						if (user.mGold < score.mGold) {
							user.mGold = score.mGold;
							user.update(getApplicationContext(), new UpdateListener() {
								
								@Override
								public void onSuccess() {
									initBdCore(user, score);
								}
								
								@Override
								public void onFailure(int code, String msg) {
								}
							});
						} else {
							score.mGold = user.mGold;
							score.update(getApplicationContext(), new UpdateListener() {
								
								@Override
								public void onSuccess() {
									initBdCore(user, score);
								}
								
								@Override
								public void onFailure(int code, String msg) {
								}
							});
						}

					} else {
						// With no record yet, one is created carrying the user's current gold.
						// initBdCore runs only after the save succeeds.
						final GoldScore glodScore = new GoldScore();
						glodScore.mAuthorId = user
								.getObjectId();
						glodScore.mUserName = user.getUsername();
						glodScore.mGold = user.mGold;

						glodScore.save(getApplicationContext(), new SaveListener() {
							
							@Override
							public void onSuccess() {
								initBdCore(user, glodScore);
							}
							
							@Override
							public void onFailure(int code, String msg) {
							}
						});
					}
				}

				@Override
				public void onError(int code, String msg) {
					System.out.println("chlu------arg1=" + msg);
				}
			});

		}
	}

	public void initView() {

		mFilmView = (RadioButton) findViewById(R.id.film);
		mRequestView = (RadioButton) findViewById(R.id.request);
		mMineView = (RadioButton) findViewById(R.id.mine);

		mFilmView.setOnCheckedChangeListener(this);
		mRequestView.setOnCheckedChangeListener(this);
		mMineView.setOnCheckedChangeListener(this);

		mFilmView.setTag(FILM);
		mRequestView.setTag(REQUEST);
		mMineView.setTag(MINE);

	}

	private void switchTabByIntent(int homeTabId) {
		switch (homeTabId) {
		case FILM:
			mFilmView.setChecked(true);
			break;
		case REQUEST:
			mRequestView.setChecked(true);
			break;
		case MINE:
			mMineView.setChecked(true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button also fires this callback, so only the newly checked side
		// switches tabs.
		if (isChecked) {
			// The tag was set as an Integer in initView; toString plus parseInt turns it back into
			// the tab id.
			int tabIndex = Integer.parseInt(buttonView.getTag().toString());
			switchTab(tabIndex);
		}
	}

	private void switchTab(int tabIndex) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// On the first call mSelectedIndex is 0, which matches no tab, so the list is null and
		// nothing is hidden.
		LinkedList<Fragment> currentFragmentList = getCurrentFragmentList();
		if (currentFragmentList != null) {
			Fragment currentFragment = currentFragmentList.getLast();
			transaction.hide(currentFragment);
		}

		switch (tabIndex) {
		case FILM: {
			if (mFilmTabList == null) {
				mFilmTabList = new LinkedList<Fragment>();

				Fragment nextFragment = new FilmFragment();
				mFilmTabList.add(nextFragment);
				transaction.add(R.id.content_layout, nextFragment);
			}

			transaction.show(mFilmTabList.getLast());
		}
			break;
		case REQUEST: {
			if (mRequestTabList == null) {
				mRequestTabList = new LinkedList<Fragment>();

				Fragment nextFragment = new RequestFragment();
				mRequestTabList.add(nextFragment);

				transaction.add(R.id.content_layout, nextFragment);
				// A just-added fragment is already visible, so request and mine skip the show call
				// on creation. Film falls through to show, which has the same effect.
				break;
			}
			transaction.show(mRequestTabList.getLast());
		}
			break;
		case MINE: {
			if (mMineTabList == null) {
				mMineTabList = new LinkedList<Fragment>();

				Fragment nextFragment = new MineFragment();
				mMineTabList.add(nextFragment);

				transaction.add(R.id.content_layout, nextFragment);
				break;
			}
			transaction.show(mMineTabList.getLast());
		}
			break;
		// An unknown index returns without committing, leaving mSelectedIndex on the previous tab.
		default:
			return;
		}
		// commitAllowingStateLoss commits even if the activity state has already been saved,
		// instead of throwing.
		transaction.commitAllowingStateLoss();

		// Updated only after the commit, so the hide step above still saw the previous tab's
		// stack.
		mSelectedIndex = tabIndex;
	}

	private LinkedList<Fragment> getCurrentFragmentList() {
		return getFragmentList(mSelectedIndex);
	}

	/**
	 * Returns false when the current tab's stack holds only its root, so callers can fall back to
	 * other back handling. Otherwise it removes the top fragment and reveals the one below. A tab
	 * must already be selected, since the list is otherwise null.
	 */
	public boolean popStack() {
		LinkedList<Fragment> currentFragmentList = getCurrentFragmentList();
		int size = currentFragmentList.size();
		if (size <= 1) {
			return false;
		}

		Fragment currentFragment = currentFragmentList.getLast();
		Fragment preFragment = currentFragmentList.get(size - 2);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(currentFragment);
		transaction.show(preFragment);
		transaction.commitAllowingStateLoss();

		currentFragmentList.remove(currentFragment);
		return true;
	}

	/**
	 * Pushes onto the current tab's stack and hides the previous top, so popStack can later reveal
	 * it; a tab must already be selected.
	 */
	public void startFragment(Fragment fragment) {
		LinkedList<Fragment> currentFragmentList = getCurrentFragmentList();
		Fragment currentFragment = currentFragmentList.getLast();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(currentFragment);
		transaction.add(R.id.content_layout, fragment);
		transaction.commitAllowingStateLoss();

		currentFragmentList.add(fragment);
	}

	private LinkedList<Fragment> getFragmentList(int tabIndex) {
		LinkedList<Fragment> fragmentList = null;
		switch (tabIndex) {
		case FILM:
			fragmentList = mFilmTabList;
			break;
		case REQUEST:
			fragmentList = mRequestTabList;
			break;
		case MINE:
			fragmentList = mMineTabList;
			break;
		}
		return fragmentList;
	}


	/**
	 * Counts failed points updates for the activity's lifetime and is never reset, so only the
	 * first three failures trigger another request.
	 */
	private int errorTimes = 0;

	private void initBdCore(final User user, final GoldScore glodScore) {

		OffersManager.setAppSid(this, "YOUR_BAIDU_APP_SID");
		if (AppController.getInstance().mUser != null) {
			OffersManager.setUserName(this, AppController.getInstance().mUser.getUsername());
		} else {
			OffersManager.setUserName(this, "示例用户");
		}

		OffersManager.setPointsUpdateListener(this,
				new PointsUpdateListener() {
					@Override
					// 积分更新成功
					public void onPointsUpdateSuccess(int totalPoints) {
						// 把积分转成金币，再从积分墙扣除
						if (totalPoints > 0) {
							GlodUtils.addGlodCore(MainActivity.this, totalPoints);
							// Subtracting exactly the amount just credited means the next update
							// reports only newly earned points. For example, 20 points become 20
							// gold and the wall balance drops to 0.
							OffersManager.subPoints(
									getApplicationContext(), totalPoints);

						}
						System.out.println("chlu-------------totalPoints="
								+ totalPoints);
					}

					@Override
					// 积分更新失败，最多重试三次
					public void onPointsUpdateFailed(String error) {
						errorTimes ++;
						if (errorTimes <= 3) {
							OffersManager.getPoints(MainActivity.this);
						}
						System.out.println("chlu-------------onPointsUpdateFailed="
								+ error);
					}
				});

		// 进行积分更新，结果回调到上面设置的监听器
		OffersManager.getPoints(this);

	}

	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onDestroy() {
		// Matches the addObserver call in onCreate, so the resolver stops calling into this
		// activity once it is destroyed.
		NetStateResolver.removeObserver(this);
		
		super.onDestroy();
	}

	@Override
	public void notifyNetStateChanged(int networkType, boolean networkConnected) {
		if (networkConnected) {
			// Results arrive through the listener registered in initBdCore, if that has run.
			OffersManager.getPoints(MainActivity.this);
			System.out.println("chlu------networkConnected");
		} else {
			System.out.println("chlu------networkDisConnected");

		}
	}

}
