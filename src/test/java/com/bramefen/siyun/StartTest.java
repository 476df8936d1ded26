/*
 * Drives the main screen through its three bottom tabs. It checks that the app opens on the film
 * tab with a FilmFragment showing. It then checks that the request and mine tabs each get their
 * own fragment while the film fragment is hidden, and that going back to the film tab shows that
 * same FilmFragment again.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.fragment.FilmFragment;
import com.bramefen.siyun.fragment.MineFragment;
import com.bramefen.siyun.fragment.RequestFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void startsOnFilmTabAndKeepsEachTabsFragment() {
		MainActivity activity = startApp();
		Fragment film = activity.mFilmTabList.getLast();
		assertTrue(film instanceof FilmFragment);
		assertTrue(film.isVisible());

		click(activity, R.id.request);
		assertTrue(activity.mRequestTabList.getLast() instanceof RequestFragment);
		assertFalse(film.isVisible());

		click(activity, R.id.mine);
		assertTrue(activity.mMineTabList.getLast() instanceof MineFragment);
		assertTrue(activity.mMineTabList.getLast().isVisible());

		click(activity, R.id.film);
		// A size of one together with assertSame shows that the tab reused its fragment; pushing a
		// second FilmFragment onto the tab list would fail both checks.
		assertEquals(1, activity.mFilmTabList.size());
		assertSame(film, activity.mFilmTabList.getLast());
		assertTrue(film.isVisible());
	}
}
