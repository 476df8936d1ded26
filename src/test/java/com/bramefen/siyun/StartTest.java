package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.fragment.FilmFragment;
import com.bramefen.siyun.fragment.MineFragment;
import com.bramefen.siyun.fragment.RequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnFilmTabAndKeepsEachTabsFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment film = activity.mFilmTabList.getLast();
		assertTrue(film instanceof FilmFragment);
		assertTrue(film.isVisible());

		((RadioButton) activity.findViewById(R.id.request)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mRequestTabList.getLast() instanceof RequestFragment);
		assertFalse(film.isVisible());

		((RadioButton) activity.findViewById(R.id.mine)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mMineTabList.getLast() instanceof MineFragment);
		assertTrue(activity.mMineTabList.getLast().isVisible());

		((RadioButton) activity.findViewById(R.id.film)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.mFilmTabList.size());
		assertSame(film, activity.mFilmTabList.getLast());
		assertTrue(film.isVisible());
	}
}
