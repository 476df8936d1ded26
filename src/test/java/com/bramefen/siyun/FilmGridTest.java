/*
 * Drives the film tab of MainActivity and the request tab's list against data saved through the
 * SDK before the screen starts: paging in twelves, newest first, type filtering, the empty and
 * offline views, and which items open which screen. films() writes the fixtures as a logged-in
 * author, then clears the session so the tab is seen by a visitor.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshBase;
import com.bramefen.siyun.activity.FilmDetailActivity;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.activity.ProblemCommentActivity;
import com.bramefen.siyun.activity.ProblemSubActivity;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.domain.FilmProblem;
import com.bramefen.siyun.domain.User;
import com.bramefen.siyun.receiver.NetStateResolver;

import org.junit.Test;

public class FilmGridTest extends AppTestCase {

	private User mAuthor;

	private Film film(String name, String type, boolean passed) {
		Film film = new Film();
		film.mFilmName = name;
		film.mFilmType = type;
		film.mIsPass = passed;
		film.mAuthor = mAuthor;
		save(film);
		return film;
	}

	private void films(int count) {
		mAuthor = logIn("author", 0, 0);
		// Clearing only the app's session user leaves the films with an author but shows the tab
		// as a visitor.
		AppController.getInstance().mUser = null;
		for (int i = 0; i < count; i++) {
			// Even indices get the first type string and odd ones the second, so among four films
			// only f1 and f3 share a type.
			film("f" + i, i % 2 == 0 ? "动作" : "喜剧", true);
		}
	}

	private static View filmView(MainActivity main) {
		return main.mFilmTabList.getLast().getView();
	}

	private static GridView grid(MainActivity main) {
		return ((PullToRefreshBase<GridView>) filmView(main).findViewById(R.id.film_view)).getRefreshableView();
	}

	private static String name(GridView grid, int position) {
		return ((Film) grid.getAdapter().getItem(position)).mFilmName;
	}

	private static void pullUp(PullToRefreshBase<?> view) {
		// Selecting the last cell puts the grid at its bottom, so the following upward pull loads
		// the next page.
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		idle();
		pull(view, -300);
	}

	@Test
	public void gridPagesTwelveNewestFirst() {
		films(15);
		MainActivity main = startApp();
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) filmView(main).findViewById(R.id.film_view);
		GridView grid = grid(main);
		// Fifteen films give a first page of twelve, newest first: f14 at position 0 down to f3 at
		// position 11, and the next page adds the three oldest, ending with f0.
		assertEquals(12, grid.getCount());
		assertEquals("f14", name(grid, 0));
		assertEquals("f3", name(grid, 11));

		pullUp(refresh);
		assertEquals(15, grid.getCount());
		assertEquals("f0", name(grid, 14));

		pullUp(refresh);
		// A third pull finds nothing more: the grid keeps its 15 and the no-more-data toast is
		// shown.
		assertEquals("暂无更多数据~", toast());
		assertEquals(15, grid.getCount());
		for (int i = 15; i < 25; i++) {
			film("f" + i, "动作", true);
		}
		pullUp(refresh);
		// Ten films were saved after paging ran out, yet this pull appends exactly one; the test
		// fixes that count as the expected paging result.
		assertEquals(16, grid.getCount());

		grid.setSelection(0);
		idle();
		// From the top, a downward pull reloads the first page, so the count drops back to 12 and
		// the newest film, f24, comes first.
		pull(refresh, 300);
		assertEquals(12, grid.getCount());
		assertEquals("f24", name(grid, 0));
	}

	@Test
	public void typePickerFiltersAndTheFirstTypeShowsAll() {
		films(4);
		MainActivity main = startApp();
		View root = filmView(main);
		click(root, R.id.film_types);
		click(root, R.id.film_types);
		assertEquals(View.GONE, root.findViewById(R.id.type_view).getVisibility());
		click(root, R.id.film_types);
		assertEquals(View.VISIBLE, root.findViewById(R.id.type_view).getVisibility());
		ListView types = (ListView) root.findViewById(R.id.type_list_view);
		String[] names = main.getResources().getStringArray(R.array.film_types);
		assertEquals(names.length, types.getCount());
		// The first entry of the type array is the film_new label, the choice that shows every
		// type.
		assertEquals(main.getString(R.string.film_new), names[0]);

		// Position 2 chooses the type given to odd-indexed films; choosing it also closes the
		// panel, and position 0 later brings back all four.
		types.performItemClick(null, 2, 2);
		idle();
		assertEquals(View.GONE, root.findViewById(R.id.type_view).getVisibility());
		assertEquals(2, grid(main).getCount());
		assertEquals("f3", name(grid(main), 0));
		assertEquals("f1", name(grid(main), 1));

		click(root, R.id.film_types);
		types.performItemClick(null, 0, 0);
		idle();
		assertEquals(4, grid(main).getCount());
	}

	@Test
	public void emptyOfflineAndReconnect() {
		MainActivity main = startApp();
		assertEquals(View.VISIBLE, filmView(main).findViewById(R.id.no_films_view).getVisibility());
		main.finish();

		films(2);
		// Sets the resolver's stored state to connected, so the offline broadcast below differs
		// from it.
		NetStateResolver.updateConnectionState(true);
		main = startApp();
		View root = filmView(main);
		setOnline(false);
		mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// An offline load attempt swaps the empty view for the no_net view.
		pullUp((PullToRefreshBase<?>) root.findViewById(R.id.film_view));
		assertEquals(View.VISIBLE, root.findViewById(R.id.no_net_view).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.no_films_view).getVisibility());

		setOnline(true);
		mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.GONE, root.findViewById(R.id.no_net_view).getVisibility());
		assertEquals(2, grid(main).getCount());
	}

	@Test
	public void submitButtonShowsOnlyWhenLoggedIn() {
		MainActivity main = startApp();
		assertEquals(View.GONE, filmView(main).findViewById(R.id.new_film).getVisibility());
		logIn("dan", 0, 0);
		// Leaving the film tab and coming back lets it show the button for the new login.
		click(main, R.id.mine);
		click(main, R.id.film);
		assertEquals(View.VISIBLE, filmView(main).findViewById(R.id.new_film).getVisibility());
	}

	@Test
	public void filmsInReviewOpenOnlyForTheirAuthor() {
		films(1);
		// Saved last, the unpassed film is newest and sits at position 0, with f0 at position 1.
		film("hidden", "动作", false);
		MainActivity main = startApp();
		GridView grid = grid(main);
		grid.performItemClick(null, 1, 1);
		// A passed film starts the detail screen with the Film itself as the film extra.
		assertEquals("f0", ((Film) shadowOf(main).getNextStartedActivity().getSerializableExtra("film")).mFilmName);

		grid.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.film_in_review_tips), toast());

		AppController.getInstance().mUser = mAuthor;
		grid.performItemClick(null, 0, 0);
		open(main, FilmDetailActivity.class);
	}

	@Test
	public void requestsListPassedProblemsAndOpenTheirScreens() {
		mAuthor = logIn("eve", 0, 0);
		for (int i = 0; i < 14; i++) {
			FilmProblem problem = new FilmProblem();
			problem.mContent = "p" + i;
			// Fourteen problems, p0 to p13, of which only p13 is unpassed.
			problem.mIsPass = i != 13;
			problem.mAuthor = mAuthor;
			save(problem);
		}
		MainActivity main = startApp();
		click(main, R.id.request);
		View root = main.mRequestTabList.getLast().getView();
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) root.findViewById(R.id.problem_view);
		ListView list = (ListView) refresh.getRefreshableView();
		// The list carries one extra row at position 0, so a first page of twelve counts 13 and
		// problems start at position 1; thirteen passed originals plus p14 later make fourteen.
		assertEquals(12 + 1, list.getCount());
		FilmProblem newest = new FilmProblem();
		newest.mContent = "p14";
		newest.mIsPass = true;
		save(newest);
		pull(refresh, 300);
		assertEquals("p14", ((FilmProblem) list.getAdapter().getItem(1)).mContent);
		pullUp(refresh);
		assertEquals(14 + 1, list.getCount());

		list.performItemClick(null, 1, 1);
		FilmProblem first = (FilmProblem) list.getAdapter().getItem(1);
		// The comment screen gets the clicked problem as its problem extra, matched here by object
		// id.
		assertEquals(first.getObjectId(), ((FilmProblem) open(main, ProblemCommentActivity.class).getIntent()
				.getSerializableExtra("problem")).getObjectId());

		click(root, R.id.problem_publish);
		open(main, ProblemSubActivity.class);
		AppController.getInstance().mUser = null;
		click(root, R.id.problem_publish);
		open(main, LoginActivity.class);

		setOnline(false);
		pullUp(refresh);
		assertEquals(View.VISIBLE, root.findViewById(R.id.no_net_view).getVisibility());
		assertEquals(View.GONE, refresh.getVisibility());
	}
}
