/*
 * Covers the mine tab and the screens behind it: login-dependent entries, cache clearing behind a
 * confirm dialog, the film review screen, the tab fragment stacks with double-back exit, and
 * delivery of connectivity broadcasts to static NetStateObserver instances. Review data is written
 * as one or two users so the own-film and permission rules can both be reached.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bramefen.chlulib.widget.CommonDialog;
import com.bramefen.chlulib.widget.KeyValueView;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.activity.ReViewFilmActivity;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.domain.User;
import com.bramefen.siyun.fragment.BaseFragment;
import com.bramefen.siyun.interfaces.NetStateObserver;
import com.bramefen.siyun.mode.PickerMode;
import com.bramefen.siyun.receiver.NetStateResolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MineTest extends AppTestCase {

	private View mine(MainActivity main) {
		click(main, R.id.mine);
		// Opens the mine tab first and returns the view of the fragment on top of its stack.
		return main.mMineTabList.getLast().getView();
	}

	@Test
	public void mineShowsTheLoginStateAndItsEntries() {
		MainActivity main = startApp();
		View mine = mine(main);
		// Logged out, the signed-in block and the settings entry are hidden, and each entry below
		// leads to the login screen.
		assertEquals(View.GONE, mine.findViewById(R.id.logined).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.settings_content).getVisibility());
		click(mine, R.id.login);
		open(main, LoginActivity.class);
		click(mine, R.id.head);
		assertEquals(main.getString(R.string.comment_with_not_login_tips), toast());
		open(main, LoginActivity.class);
		click(mine, R.id.review_content);
		open(main, LoginActivity.class);

		User user = logIn("fay", 100, 0);
		user.mUserSignature = "hi";
		// The signature is set on the session object only, then a new MainActivity is started so
		// the tab reads it.
		main = startApp();
		mine = mine(main);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.logined).getVisibility());
		assertEquals("fay", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
		assertEquals("hi", ((TextView) mine.findViewById(R.id.personl_signature)).getText().toString());
		click(mine, R.id.review_content);
		assertNull(shadowOf(main).getNextStartedActivity());
		user.mLevel = 101;
		click(mine, R.id.review_content);
		// Level 100 opens nothing; 101 opens the review screen.
		open(main, ReViewFilmActivity.class);
	}

	@Test
	public void clearCacheAsksThenEmptiesTheCache() throws Exception {
		Files.write(new File(mContext.getCacheDir(), "a").toPath(), new byte[2048]);
		MainActivity main = startApp();
		View mine = mine(main);
		TextView size = (TextView) ((KeyValueView) mine.findViewById(R.id.clear_cache)).getChildAt(1);
		// A 2048-byte file is shown as 2KB.
		assertEquals("2KB", size.getText().toString());

		click(mine, R.id.clear_cache);
		((CommonDialog) ShadowDialog.getLatestDialog()).getGiveUpButton().performClick();
		assertTrue(new File(mContext.getCacheDir(), "a").exists());

		click(mine, R.id.clear_cache);
		((CommonDialog) ShadowDialog.getLatestDialog()).getFirmButton().performClick();
		// The label turns to 0KB only after work outside the main looper finishes, so this polls
		// with real sleeps for up to about two seconds, idling each time.
		for (int i = 0; i < 100 && !"0KB".equals(size.getText().toString()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("0KB", size.getText().toString());
		assertEquals(main.getString(R.string.clear_cache_complete), toast());
		assertFalse(new File(mContext.getCacheDir(), "a").exists());
	}

	private Film film(User author) {
		Film film = new Film();
		film.mFilmName = "n" + Math.random();
		film.mFilmUrl = "u";
		film.mFilmContent = "text";
		film.mAuthor = author;
		save(film);
		return film;
	}

	private static String shown(ReViewFilmActivity review) {
		return ((TextView) review.findViewById(R.id.content_title)).getText().toString();
	}

	private boolean passed(String name) {
		for (Film film : find(new cn.bmob.v3.BmobQuery<Film>(), new Collector<Film>() {})) {
			if (film.mFilmName.equals(name)) {
				return film.mIsPass;
			}
		}
		// No stored film with that name means the review removed it.
		throw new AssertionError("deleted: " + name);
	}

	@Test
	public void reviewPassesOthersFilmsAndDeletesIllegalOnes() {
		User other = logIn("gus", 0, 0);
		// Logging in twice leaves hal as the session user, while gus stays a stored user who can
		// author films.
		User reviewer = logIn("hal", 101, 0);
		Film own = film(reviewer);
		ReViewFilmActivity review = start(ReViewFilmActivity.class, null);
		assertEquals(own.mFilmName, shown(review));
		click(review, R.id.good);
		assertEquals("自己不能审核自己的电影，谢谢！", toast());
		// Approving one's own film is refused with a toast and leaves it unpassed.
		assertFalse(passed(own.mFilmName));
		reviewer.mLevel = 99;
		click(review, R.id.bad);
		// At level 99 the reject is refused for lack of permission.
		assertEquals("当前你还没有权限进行审核操作！", toast());
		reviewer.mLevel = 101;
		click(review, R.id.bad);
		// At 101 the reject deletes the own film, leaving nothing to review.
		assertEquals(0, find(new cn.bmob.v3.BmobQuery<Film>(), new Collector<Film>() {}).size());
		assertEquals(View.VISIBLE, review.findViewById(R.id.nothing).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.throughLayout).getVisibility());

		film(other);
		film(other);
		review = start(ReViewFilmActivity.class, null);
		String first = shown(review);
		assertEquals("text", ((TextView) review.findViewById(R.id.content_text)).getText().toString());
		click(review, R.id.next);
		String second = shown(review);
		assertFalse(first.equals(second));
		click(review, R.id.good);
		assertTrue(passed(second));
		assertFalse(passed(first));

		// Approving the last film reloads a film whose author is gone: it is skipped, so the
		// reject acts on nothing.
		film(null);
		click(review, R.id.good);
		click(review, R.id.bad);
		assertTrue(passed(first));
	}

	@Test
	public void tabStacksAndBackToExit() {
		MainActivity main = startApp();
		Fragment root = main.mFilmTabList.getLast();
		// The pushed fragment hides the tab's root; popStack is true while something was popped
		// and false at the root.
		main.startFragment(new BaseFragment());
		idle();
		assertFalse(root.isVisible());
		assertTrue(main.popStack());
		idle();
		assertTrue(root.isVisible());
		assertFalse(main.popStack());

		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_notice), toast());
		// After the exit toast 2100 ms pass, so the next back press counts as a fresh first one
		// and does not finish; a press right after it does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void networkChangesReachEveryObserverOnce() {
		final List<Boolean> heard = new ArrayList<Boolean>();
		NetStateObserver observer = (type, connected) -> heard.add(connected);
		NetStateResolver.addObserver(observer);
		// Built directly, this activity is not in the base class's list, so the test destroys it
		// itself.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Setting the stored state to down makes the online broadcasts a change; two identical
		// broadcasts reach the observer once, as true.
		NetStateResolver.updateConnectionState(false);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		String printed = printed(() -> {
			mContext.sendBroadcast(change);
			mContext.sendBroadcast(change);
		});
		assertEquals(List.of(true), heard);
		assertTrue(printed.contains("networkConnected"));

		main.pause().stop().destroy();
		setOnline(false);
		// With MainActivity gone nothing about the network is printed, yet the observer still
		// hears the switch to offline.
		assertFalse(printed(() -> mContext.sendBroadcast(change)).contains("network"));
		assertEquals(List.of(true, false), heard);
		// The observer list is static, so the observer is removed before the test ends.
		NetStateResolver.removeObserver(observer);

		assertNull(PickerMode.changeKeys(null));
		PickerMode a = new PickerMode();
		a.mKey = "a";
		PickerMode b = new PickerMode();
		b.mKey = "b";
		// changeKeys maps null to null and otherwise keeps the keys in list order.
		assertEquals(List.of("a", "b"), PickerMode.changeKeys(List.of(a, b)));
	}
}
