/*
 * Every UI helper here acts and then idles the main looper for 50 ms, so posted work and SDK
 * callbacks land before assertions run, and find() relies on that idle to return what a Collector
 * received. setUpApp records the active network that setOnline later restores, so it must run
 * first. Each activity made by start() is kept until the teardown takes it through pause, stop and
 * destroy.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.domain.User;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts screens as the app does and cleans up the static state that outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Holds only controllers made by start(), in the order they were made.
	 */
	private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();
	protected Context mContext;
	private NetworkInfo mNetwork;

	@Before
	public void setUpApp() {
		mContext = RuntimeEnvironment.getApplication();
		mNetwork = connectivity().getActiveNetworkInfo();
		// The update agent keeps its listener and popup flag in static state, so a listener set by
		// one test would otherwise hear the next test's checks.
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setUpdateAutoPopup(true);
	}

	@After
	public void destroyActivities() {
		for (ActivityController<?> controller : mControllers) {
			controller.pause().stop().destroy();
		}
	}

	protected static void idle() {
		// Advances the paused main looper's clock by 50 ms and runs what falls due; work posted
		// with a longer delay stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		mControllers.add(controller);
		idle();
		return controller.get();
	}

	protected MainActivity startApp() {
		return start(MainActivity.class, null);
	}

	/** Opens the screen that the given one started last, after checking its class. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		// Takes the intent off the started-activity queue, so each start can be opened once; if
		// nothing was started the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected ConnectivityManager connectivity() {
		return (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected void setOnline(boolean online) {
		shadowOf(connectivity()).setActiveNetworkInfo(online ? mNetwork : null);
	}

	/** A registered user, logged in as the app's session user. */
	protected User logIn(String name, int level, int point) {
		User user = new User();
		user.setUsername(name);
		user.setPassword("pwd");
		user.mLevel = level;
		user.mPoint = point;
		// Sign-up gets no listener; the SDK's current user is then read back and stored as the
		// app's session user, and that same reference is returned, so later changes to it reach
		// the app.
		user.signUp(mContext, null);
		AppController.getInstance().mUser = BmobUser.getCurrentUser(mContext, User.class);
		return AppController.getInstance().mUser;
	}

	protected void save(BmobObject object) {
		object.save(mContext);
	}

	/** What the app prints to standard output while it runs the given steps and idles. */
	protected static String printed(Runnable steps) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is restored in finally even if a step throws; the idle sits inside the
		// try so callback output is captured too.
		System.setOut(new PrintStream(printed));
		try {
			steps.run();
			idle();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** A pull on a pull-to-refresh view: down for a positive distance, up for a negative one. */
	protected static void pull(View view, float distance) {
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp and start at (10, 200); a distance of -300 ends at
		// y = -100, a distance of 300 at y = 500.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 + distance, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 + distance, 0));
		idle();
	}

	protected <T> List<T> find(BmobQuery<T> query, FindListener<T> listener) {
		query.findObjects(mContext, listener);
		idle();
		// The listener must be a Collector; mResult stays null if the query failed or its callback
		// did not arrive within the idle.
		return ((Collector<T>) listener).mResult;
	}

	protected abstract static class Collector<T> extends FindListener<T> {
		List<T> mResult;
		int mError;

		@Override
		public void onSuccess(List<T> list) {
			mResult = list;
		}

		@Override
		public void onError(int code, String msg) {
			mError = code;
		}
	}
}
