/*
 * Builds the account tab: a logged-in header (name, signature, head image) or a login prompt, plus
 * rows for daily check-in, update check, cache clearing, review, feedback, recommendations and
 * about. Login state comes from AppController's shared mUser and is read again each time the
 * fragment resumes, so changes made in other screens show up on return. Settings is opened with
 * request code 90, and its result extras decide whether the head image or the signature is
 * refreshed. Check-in adds a random gold amount to mUser and stores the day in shared preferences.
 * Cache clearing runs on a worker thread that reports back through mHandler.
 */
package com.bramefen.siyun.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.utils.CommonLog;
import com.bramefen.chlulib.utils.FileUtils;
import com.bramefen.chlulib.utils.NetUtils;
import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.chlulib.widget.CircleImageView;
import com.bramefen.chlulib.widget.CommonDialog;
import com.bramefen.chlulib.widget.KeyValueView;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.activity.AboutUsActivity;
import com.bramefen.siyun.activity.FeedbackActivity;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.PersonalActivity;
import com.bramefen.siyun.activity.ReViewFilmActivity;
import com.bramefen.siyun.activity.RecommendAppActivity;
import com.bramefen.siyun.activity.SettingsActivity;
import com.bramefen.siyun.domain.User;
import com.bramefen.siyun.util.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Date;

/*
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private KeyValueView mUpdateView;
	private KeyValueView mClearCacheView;
	private KeyValueView mDailyAttendanceView;
	private View mAboutUsView;
	private View mFeedbackView;
	/**
	 * Kept as a field so the confirm button's listener can dismiss the same dialog it belongs to.
	 */
	private CommonDialog mCommonDialog;
	private CircleImageView mUserHead;
	private TextView mUserName;
	private Button mLoginBtn;
	private LinearLayout mUnLoginView;
	private RelativeLayout mLoginedView;
	private TextView mRewardContentTv;
	private ImageView mSettingIv;
	private TextView mSettingsTv;
	/**
	 * Blocking progress dialog shown by clearCache; mHandler only reacts once it has been set.
	 */
	private Dialog mDialog;
	private TextView mReviewContentTv;
	private TextView mSignatureTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume because login, logout or profile edits happen in other activities,
		// and mUser may have changed while this fragment was hidden.
		upDateLoginUI();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		return view;
	}
	
	/**
	 * Chooses the header from whether mUser is null. The settings text is shown only to a
	 * logged-in user, and the head image is loaded again each time.
	 */
	private void upDateLoginUI () {
		if (AppController.getInstance().mUser != null) {
			mLoginedView.setVisibility(View.VISIBLE);
			mUnLoginView.setVisibility(View.GONE);
			mUserName.setText(AppController.getInstance().mUser.getUsername());
			if(!StringUtils.isEmpty(AppController.getInstance().mUser.mUserSignature)){
				mSignatureTv.setText(AppController.getInstance().mUser.mUserSignature);
			} else {
				// Writing "" explicitly keeps a previous user's signature from staying on screen
				// after mUser changes.
				mSignatureTv.setText("");
			}
			loadUserHead();
			mSettingsTv.setVisibility(View.VISIBLE);
		} else {
			mLoginedView.setVisibility(View.GONE);
			mUnLoginView.setVisibility(View.VISIBLE);
			mSettingsTv.setVisibility(View.GONE);
		}
	}
	
	private void initView(View view) {
		mLoginBtn = (Button) view.findViewById(R.id.login);
		mLoginBtn.setOnClickListener(this);
		mUnLoginView = (LinearLayout) view.findViewById(R.id.un_login);
		mLoginedView = (RelativeLayout) view.findViewById(R.id.logined);
		mLoginedView.setOnClickListener(this);
		
		mSettingIv = (ImageView) mLoginedView.findViewById(R.id.settings);
		mSettingsTv = (TextView) view.findViewById(R.id.settings_content);
		mSettingsTv.setOnClickListener(this);
		mSignatureTv = (TextView) mLoginedView.findViewById(R.id.personl_signature);
		// Sets the signature as soon as the view exists; upDateLoginUI from onResume later writes
		// it again or clears it.
		if(AppController.getInstance().mUser != null && !StringUtils.isEmpty(AppController.getInstance().mUser.mUserSignature)){
			mSignatureTv.setText(AppController.getInstance().mUser.mUserSignature);
		}
		mSettingIv.setOnClickListener(this);
		mUserName = (TextView) view.findViewById(R.id.user_name);
		mUserHead = (CircleImageView) view.findViewById(R.id.head);
		mUserHead.setOnClickListener(this);
		mUpdateView = (KeyValueView) view.findViewById(R.id.version_update);
		mClearCacheView = (KeyValueView) view.findViewById(R.id.clear_cache);
		mDailyAttendanceView = (KeyValueView) view.findViewById(R.id.daily_view);
		mAboutUsView = view.findViewById(R.id.about_us);
		mFeedbackView = view.findViewById(R.id.feedback);
		mReviewContentTv = (TextView) view.findViewById(R.id.review_content);
		mReviewContentTv.setOnClickListener(this);
		mRewardContentTv = (TextView) view.findViewById(R.id.reward_view);
		mRewardContentTv.setOnClickListener(this);
		
		mUpdateView.setOnClickListener(this);
		mClearCacheView.setOnClickListener(this);
		mDailyAttendanceView.setOnClickListener(this);
		mAboutUsView.setOnClickListener(this);
		mFeedbackView.setOnClickListener(this);
		loadUserHead();

		// Measures the cache directory once, when the view is built, and shows FileUtils'
		// formatted size. After a clear, mHandler writes "0KB" instead of measuring again.
		long size = FileUtils.getDirSize(mActivity.getCacheDir());
		mClearCacheView.setValue(FileUtils.getFileSize(size));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// With a logged-in user, the current User is passed as extra "user" to the profile screen.
		// Otherwise a tip is shown and the login screen opens.
		case R.id.head:
			if (AppController.getInstance().mUser != null) {
				intent = new Intent();
				intent.putExtra("user", AppController.getInstance().mUser);
				intent.setClass(mActivity, PersonalActivity.class);
				mActivity.startActivity(intent);
			} else {
				ToastUtils.show(getString(R.string.comment_with_not_login_tips));
				intent = new Intent();
				intent.setClass(mActivity,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.login:
			intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.settings:
			intent = new Intent(mActivity, SettingsActivity.class);
			// Request code 90 is what onActivityResult matches; the settings icon and the settings
			// text both use it.
			startActivityForResult(intent, 90);
			break;
		case R.id.daily_view:
			dailyCheck();
			break;
		case R.id.version_update:
			checkUpdate();
			break;
		case R.id.clear_cache:
			// Only the confirm button gets a listener here. It dismisses the confirm dialog before
			// clearCache opens its own progress dialog.
			mCommonDialog = CommonDialog.show(mActivity,getString(R.string.setting_clear_cache));
			mCommonDialog.getGiveUpButton().setText(R.string.cancel);
			mCommonDialog.getImageView().setImageResource(R.drawable.remind);
			mCommonDialog.getFirmButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCommonDialog.dismiss();
					clearCache();
				}
			});
			break;
		case R.id.settings_content:
			intent = new Intent(mActivity, SettingsActivity.class);
			startActivityForResult(intent, 90);
			break;
		case R.id.review_content:
			if (AppController.getInstance().mUser != null) {
					// The user's level must be strictly greater than REVIEW_LEVEL; an equal level
					// gets the no-permission toast.
					if (AppController.getInstance().mUser.mLevel > ReViewFilmActivity.REVIEW_LEVEL) {
						intent = new Intent(mActivity,ReViewFilmActivity.class);
						startActivity(intent);
					}else{
						ToastUtils.show("当前你的等级还没有权限进行审核操作！");
					}
			} else {
				ToastUtils.show("审核前请先登录");
				intent = new Intent();
				intent.setClass(mActivity,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.reward_view:
			Intent recommend = new Intent(mActivity, RecommendAppActivity.class);
			startActivity(recommend);
			break;
		case R.id.feedback:
			Intent feedback = new Intent(mActivity, FeedbackActivity.class);
			startActivity(feedback);
			break;
			
		case R.id.about_us:
			Intent aboutUs = new Intent(mActivity, AboutUsActivity.class);
			startActivity(aboutUs);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonLog.i("requestCode:" + requestCode + " resultCode:" + resultCode);
		// Only settings results with RESULT_OK are handled. A missing flag defaults to false, so
		// nothing is reloaded.
		if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("photoChanged", false)) {
				loadUserHead();
			}
			if (data.getBooleanExtra("signatureChanged", false)) {
				// An empty signature is not written here; upDateLoginUI on the next resume clears
				// the text instead.
				if(AppController.getInstance().mUser != null && !StringUtils.isEmpty(AppController.getInstance().mUser.mUserSignature)){
					mSignatureTv.setText(AppController.getInstance().mUser.mUserSignature);
				}
			}
		}
	}	
	
	/**
	 * Without a user this only opens login. With one, the reward is given at most once per stored
	 * day.
	 */
	private void dailyCheck() {
		
		if (AppController.getInstance().mUser != null) {
			// The stored value is a date string in the locale's short format from
			// DateFormat.getDateFormat, and StringUtils.isCurrentDay compares against it.
			String lastDate = SharedPreferenceUtils.getString("daily_check_prompt_date");
			if (TextUtils.isEmpty(lastDate)) {
				// First check-in ever: no network check is made, and the date is saved before the
				// server confirms the reward. rewardGlod's onFailure clears it again.
				SharedPreferenceUtils.saveString("daily_check_prompt_date", DateFormat.getDateFormat(mActivity).format(new Date()));
				rewardGlod();
			} else {
				// Later check-ins need both a different day and a network connection. When either
				// fails, the toast names the reason, and "already done today" wins over "no
				// network".
				if (!StringUtils.isCurrentDay(mActivity, lastDate) && NetUtils.isNetworkConnected(mActivity.getApplicationContext())) {
					SharedPreferenceUtils.saveString("daily_check_prompt_date", DateFormat.getDateFormat(mActivity).format(new Date()));
					rewardGlod();
				} else {
					ToastUtils.show(StringUtils.isCurrentDay(mActivity, lastDate) ? R.string.daily_attendance_done : R.string.network_unavailable);
				}
			}
		} else {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
		}

	}
	
	private void rewardGlod() {
		final User user = AppController.getInstance().mUser;
		if (user!= null) {
			// Math.random() is in [0,1), so times 5 is in [0,5) and plus 1 is in [1,6); the cast
			// truncates to 1 to 5. For example, 0.73 gives 1 + 3.65 = 4.65, which becomes 4.
			final int rand = (int) (1 + (Math.random() * 5));
			// Gold is raised on the shared User before the save finishes, so the new total is
			// visible at once; onFailure subtracts the same rand.
			user.mGold = user.mGold + rand;
			user.update(mActivity, new UpdateListener() {

				@Override
				public void onSuccess() {
					ToastUtils.show("每日登录随机奖励  +" + rand + "金币");
				}

				@Override
				public void onFailure(int code, String msg) {
					// Not saved: take the reward back and let the user check in again.
					user.mGold = user.mGold - rand;
					SharedPreferenceUtils.saveString("daily_check_prompt_date", "");
				}
			});
		}
	}
	
	/**
	 * Does nothing when there is no user or no head image, so the view keeps what it already
	 * shows. AppController's options are built with head_default as the placeholder.
	 */
	private void loadUserHead() {
		User user = AppController.getInstance().mUser;
		if (user != null) {
			BmobFile headImage = user.mHeadImage;
			if (headImage != null) {
				ImageLoader.getInstance().displayImage(headImage.getFileUrl(mActivity), mUserHead,
								AppController.getInstance().getOptions(R.drawable.head_default),
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
									}
								});
			}
		}
	}
	
	private void checkUpdate() {
		// Turning auto popup off leaves it to the listener to decide what is shown. The listener
		// is registered before update() so it receives this check's result.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mActivity, getString(R.string.no_update),
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Status 2 hands control to forceUpdate rather than showing a dialog or toast.
					UmengUpdateAgent.forceUpdate(mActivity);
					break;
				case 3: // time out
					Toast.makeText(mActivity,
							getString(R.string.check_update_time_out),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}	
		});
		
		UmengUpdateAgent.update(mActivity);
	}
	
	private void clearCache() {
		// Not cancelable, so the user cannot dismiss it while files are still being deleted; the
		// same reference is what mHandler later dismisses.
		mDialog = new AlertDialog.Builder(mActivity).setMessage(R.string.cache_clearing).setCancelable(false).show();
		new Thread() {
			public void run() {
				// Deletion runs off the main thread. The UI is touched only through the message
				// sent afterwards.
				FileUtils.deleteDirectory(mActivity.getCacheDir());
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the fragment.
	 * handleMessage ignores msg.what and resets the shown size to "0KB".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null) {
				mDialog.dismiss();
				ToastUtils.show(R.string.clear_cache_complete);
				mClearCacheView.setValue("0KB");
			}
		};
	};
}
