/*
 * Checks how the app keeps gold in step: at startup it reconciles the user's mGold with a single
 * GoldScore record, and offer-wall points become gold when the app starts, the network returns or
 * the wall opens. Check-in, update checks, releaseGlod and the ad helpers each get a scenario,
 * built on user(), which stores gold on the user and, when asked, a record beside it.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;

import com.baidu.mobads.AdView;
import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.activity.RecommendAppActivity;
import com.bramefen.siyun.domain.GoldScore;
import com.bramefen.siyun.domain.User;
import com.bramefen.siyun.receiver.NetStateResolver;
import com.bramefen.siyun.util.BaiduAdUtil;
import com.bramefen.siyun.util.GlodUtils;
import com.bramefen.siyun.util.SharedPreferenceUtils;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class GoldTest extends AppTestCase {

	private User user(String name, int gold, Integer record) {
		User user = logIn(name, 0, 0);
		user.mGold = gold;
		user.update(mContext);
		// A null record leaves the user without a GoldScore, to exercise the path that creates
		// one.
		if (record != null) {
			GoldScore score = new GoldScore();
			score.mAuthorId = user.getObjectId();
			score.mGold = record;
			save(score);
		}
		return user;
	}

	private int gold() {
		return BmobUser.getCurrentUser(mContext, User.class).mGold;
	}

	private int record() {
		BmobQuery<GoldScore> query = new BmobQuery<GoldScore>();
		query.addWhereEqualTo("mAuthorId", AppController.getInstance().mUser.getObjectId());
		List<GoldScore> scores = find(query, new Collector<GoldScore>() {});
		// Exactly one record per user; a second one created by the app fails here.
		assertEquals(1, scores.size());
		return scores.get(0).mGold;
	}

	@Test
	public void startKeepsTheLargerGoldAndCreatesAMissingRecord() {
		// u1 has 30 gold and a record of 50, so the user is raised to 50; u2 has 50 and a record
		// of 30, so the record is raised; u3 has no record, so one holding 7 is created.
		user("u1", 30, 50);
		startApp();
		assertEquals(50, gold());
		user("u2", 50, 30);
		startApp();
		assertEquals(50, record());
		user("u3", 7, null);
		startApp();
		assertEquals(7, record());
	}

	@Test
	public void wallPointsBecomeGoldAndFailedReadsAreRetriedThreeTimes() {
		user("u4", 10, null);
		OffersManager.addPoints(mContext, 120);
		MainActivity main = startApp();
		// 120 wall points on top of 10 gold make 130, in both the user and the record.
		assertEquals(130, gold());
		assertEquals(130, record());

		setOnline(false);
		String printed = printed(() -> main.notifyNetStateChanged(0, true));
		// One failed read plus three retries print the marker four times; split yields one more
		// piece than there are markers.
		assertEquals(4, printed.split("onPointsUpdateFailed=").length - 1);

		setOnline(true);
		OffersManager.addPoints(mContext, 5);
		// Marking the connection down first makes the online broadcast a reconnect, which pulls
		// the new 5 points: 130 + 5 = 135.
		NetStateResolver.updateConnectionState(false);
		mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(135, gold());

		OffersManager.addPoints(mContext, 20);
		click(main, R.id.mine);
		click(main, R.id.reward_view);
		RecommendAppActivity wall = open(main, RecommendAppActivity.class);
		assertTrue(((ViewGroup) wall.findViewById(R.id.app_layout)).getChildAt(0) instanceof OffersView);
		// Opening the wall puts an OffersView in app_layout and collects the 20 pending points:
		// 135 + 20 = 155.
		assertEquals(155, gold());
	}

	@Test
	public void wallRewardWithoutARecordIsCountedOnce() {
		user("u7", 10, null);
		// Starting offline skips the startup record creation, so the wall's reward must both
		// create the record and add to gold exactly once: 10 + 20 = 30.
		setOnline(false);
		MainActivity main = startApp();
		setOnline(true);
		OffersManager.addPoints(mContext, 20);
		click(main, R.id.mine);
		click(main, R.id.reward_view);
		open(main, RecommendAppActivity.class);
		assertEquals(30, gold());
		assertEquals(30, record());
	}

	@Test
	public void updateCheckAtStartRunsOncePerDay() {
		final List<Integer> checks = new ArrayList<Integer>();
		UmengUpdateAgent.setUpdateListener((status, info) -> checks.add(status));
		setOnline(false);
		startApp();
		// An offline check at startup still reports to the listener, once, with status 3, and
		// saves the date.
		assertEquals(List.of(3), checks);
		String today = SharedPreferenceUtils.getString("apk_update_prompt_date");
		assertTrue(today.length() > 0);
		setOnline(true);
		startApp();
		// On the same day a second start makes no check, even online.
		assertEquals(1, checks.size());

		SharedPreferenceUtils.saveString("apk_update_prompt_date", "1/1/2000");
		setOnline(false);
		startApp();
		// With an old saved date but no network, no check is made.
		assertEquals(1, checks.size());
		setOnline(true);
		startApp();
		assertEquals(2, checks.size());
		// Online, the check runs and the saved date is set back to today.
		assertEquals(today, SharedPreferenceUtils.getString("apk_update_prompt_date"));
	}

	@Test
	public void mineVersionUpdateShowsEachOutcome() {
		MainActivity main = startApp();
		click(main, R.id.mine);
		setOnline(false);
		click(main, R.id.version_update);
		assertEquals(main.getString(R.string.check_update_time_out), toast());

		setOnline(true);
		click(main, R.id.version_update);
		assertEquals(main.getString(R.string.no_update), toast());

		// Storing newest_version_code 2 in the umeng_update preferences makes the next check offer
		// an update in a dialog.
		mContext.getSharedPreferences("umeng_update", 0).edit().putInt("newest_version_code", 2).commit();
		click(main, R.id.version_update);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void dailyCheckInRewardsOnceADay() {
		MainActivity main = startApp();
		click(main, R.id.mine);
		click(main, R.id.daily_view);
		open(main, LoginActivity.class);

		user("u5", 10, null);
		setOnline(false);
		click(main, R.id.daily_view);
		setOnline(true);
		click(main, R.id.daily_view);
		int reward = gold() - 10;
		// The offline click granted nothing, so the whole difference from 10 is the online click's
		// reward, between 1 and 5.
		assertTrue(reward >= 1 && reward <= 5);
		click(main, R.id.daily_view);
		assertEquals(main.getString(R.string.daily_attendance_done), toast());
		assertEquals(10 + reward, gold());
	}

	@Test
	public void releaseGoldAndAds() {
		User user = user("u6", 0, 50);
		GlodUtils.releaseGlod(mContext, user, 20);
		idle();
		assertEquals(30, record());

		MainActivity main = startApp();
		BaiduAdUtil ads = new BaiduAdUtil();
		assertTrue(ads.getBannerAdView(main).getChildAt(0) instanceof AdView);
		ads.initBaiduCp(main);
		ads.showBaiduCp(main);
		idle();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
