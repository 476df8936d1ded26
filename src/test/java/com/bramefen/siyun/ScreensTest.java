/*
 * Walks each secondary screen from the entry that opens it: search and film detail, film and
 * problem submission, problem comments, feedback, the personal page, about, and settings with a
 * picked photo. Each screen is reached through open(), which checks the class of the intent the
 * previous screen started. The outcome is then checked in the stored data or in the views.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;

import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshBase;
import com.bramefen.siyun.activity.AboutUsActivity;
import com.bramefen.siyun.activity.FeedbackActivity;
import com.bramefen.siyun.activity.FilmDetailActivity;
import com.bramefen.siyun.activity.FilmSubmissionActivity;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.activity.PersonalActivity;
import com.bramefen.siyun.activity.ProblemCommentActivity;
import com.bramefen.siyun.activity.ProblemSubActivity;
import com.bramefen.siyun.activity.SearchActivity;
import com.bramefen.siyun.activity.SettingsActivity;
import com.bramefen.siyun.domain.FeedBack;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.domain.FilmProblem;
import com.bramefen.siyun.domain.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ScreensTest extends AppTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private <T> List<T> all(Collector<T> collector) {
		// An empty query returns every stored object of the Collector's type.
		return find(new BmobQuery<T>(), collector);
	}

	/**
	 * Fills every field the detail screen shows.
	 */
	private Film passedFilm(User author) {
		Film film = new Film();
		film.mFilmName = "Up";
		film.mFilmType = "动画";
		film.mFilmInfo = "info";
		film.mFilmContent = "content";
		film.mFilmUrl = "http://film";
		film.mIsPass = true;
		film.mAuthor = author;
		save(film);
		return film;
	}

	@Test
	public void searchFindsFilmsByNameAndOpensTheirDetail() {
		passedFilm(logIn("a", 0, 0));
		MainActivity main = startApp();
		click(main.mFilmTabList.getLast().getView(), R.id.search);
		SearchActivity search = open(main, SearchActivity.class);
		click(search, R.id.search);
		// An empty name is refused with empty_note formatted with the film_name label.
		assertEquals(search.getString(R.string.empty_note, search.getString(R.string.film_name)), toast());
		type(search, R.id.search_name, "Up");
		click(search, R.id.search);
		GridView result = (GridView) search.findViewById(R.id.search_result);
		assertEquals(1, result.getCount());
		result.performItemClick(null, 0, 0);
		FilmDetailActivity detail = open(search, FilmDetailActivity.class);
		// Each stored field appears in its own view on the detail screen.
		assertEquals("Up", text(detail, R.id.film_name));
		assertEquals("动画", text(detail, R.id.film_type));
		assertEquals("info", text(detail, R.id.film_info));
		assertEquals("content", text(detail, R.id.film_content));
		assertEquals("http://film", text(detail, R.id.film_url));
	}

	@Test
	public void submittedFilmIsSavedUnpassedAndShowsInTheGrid() {
		User user = logIn("b", 0, 0);
		MainActivity main = startApp();
		click(main.mFilmTabList.getLast().getView(), R.id.new_film);
		FilmSubmissionActivity submit = open(main, FilmSubmissionActivity.class);
		click(submit, R.id.commit);
		assertEquals(submit.getString(R.string.empty_note, submit.getString(R.string.film_name)), toast());
		type(submit, R.id.film_name, "Heat");
		((Spinner) submit.findViewById(R.id.film_type)).setSelection(1);
		type(submit, R.id.film_url, "http://heat");
		click(submit, R.id.commit);
		// A valid submission finishes the screen.
		assertTrue(submit.isFinishing());
		Film film = all(new Collector<Film>() {}).get(0);
		// Spinner position 1, chosen above, is stored as this type string.
		assertEquals("动作", film.mFilmType);
		// A new film is saved unpassed, with the session user as author.
		assertFalse(film.mIsPass);
		assertEquals(user.getObjectId(), film.mAuthor.getObjectId());
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) startApp().mFilmTabList.getLast().getView()
				.findViewById(R.id.film_view);
		// A fresh MainActivity lists the film even though it is unpassed.
		assertEquals(1, grid.getRefreshableView().getCount());
	}

	@Test
	public void problemIsSubmittedAndCommented() {
		User user = logIn("c", 0, 0);
		MainActivity main = startApp();
		click(main, R.id.request);
		click(main.mRequestTabList.getLast().getView(), R.id.problem_publish);
		ProblemSubActivity sub = open(main, ProblemSubActivity.class);
		click(sub, R.id.commit);
		// Empty content is refused with empty_note for the problem_content label.
		assertEquals(sub.getString(R.string.empty_note, sub.getString(R.string.problem_content)), toast());
		type(sub, R.id.problem_content, "Need Heat");
		click(sub, R.id.commit);
		FilmProblem problem = all(new Collector<FilmProblem>() {}).get(0);
		assertEquals("Need Heat", problem.mContent);
		// Problems too are saved unpassed with the session user as author.
		assertFalse(problem.mIsPass);
		assertEquals(user.getObjectId(), problem.mAuthor.getObjectId());

		problem.mAuthor = user;
		ProblemCommentActivity comments = start(ProblemCommentActivity.class,
				new Intent(mContext, ProblemCommentActivity.class).putExtra("problem", problem));
		assertEquals("Need Heat", text(comments, R.id.problem_content));
		AppController.getInstance().mUser = null;
		type(comments, R.id.comment_content, "try here");
		click(comments, R.id.commit);
		// With no session user, commenting leads to the login screen.
		open(comments, LoginActivity.class);
		AppController.getInstance().mUser = user;
		click(comments, R.id.commit);
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		assertEquals(1, list.getCount());
		// Rows read as the user name, a colon and the comment; the stored problem's comment count
		// becomes 1.
		assertEquals("c: try here", list.getAdapter().getItem(0));
		assertEquals(1, all(new Collector<FilmProblem>() {}).get(0).mComment);

		comments.finish();
		ShadowActivity shadow = shadowOf(comments);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Finishing returns RESULT_OK and the problem with its new count.
		assertEquals(1, ((FilmProblem) shadow.getResultIntent().getSerializableExtra("problem")).mComment);
	}

	@Test
	public void mineOpensFeedbackPersonalSettingsAndAbout() throws Exception {
		User user = logIn("d", 0, 0);
		user.mGold = 12;
		// Gold and level are set on the session object only, and the personal page shows them
		// through its format strings.
		user.mLevel = 3;
		MainActivity main = startApp();
		click(main, R.id.mine);
		View mine = main.mMineTabList.getLast().getView();

		click(mine, R.id.feedback);
		FeedbackActivity feedback = open(main, FeedbackActivity.class);
		click(feedback, R.id.commit);
		assertEquals(feedback.getString(R.string.empty_note, feedback.getString(R.string.feedback)), toast());
		type(feedback, R.id.feedback_content, "nice");
		click(feedback, R.id.commit);
		FeedBack saved = all(new Collector<FeedBack>() {}).get(0);
		assertEquals("nice", saved.mContent);
		// Feedback is refused when empty, then saved with its content and the session user as
		// author.
		assertEquals(user.getObjectId(), saved.mAuthor.getObjectId());

		click(mine, R.id.head);
		PersonalActivity personal = open(main, PersonalActivity.class);
		assertEquals("d", text(personal, R.id.user_name));
		assertEquals(personal.getString(R.string.user_gold, 12), text(personal, R.id.user_gold));
		assertEquals(personal.getString(R.string.user_level, 3), text(personal, R.id.user_level));

		click(mine, R.id.about_us);
		// The about screen shows version 1.0 through app_version.
		assertEquals(main.getString(R.string.app_version, "1.0"), text(open(main, AboutUsActivity.class), R.id.app_version));

		click(mine, R.id.settings_content);
		// peek leaves the intent queued for open() below and keeps it, so the settings result can
		// be routed back to main.
		Intent started = shadowOf(main).peekNextStartedActivity();
		SettingsActivity settings = open(main, SettingsActivity.class);
		type(settings, R.id.signature, "hello");
		click(settings, R.id.commit);
		// The head click starts a picker; answering it with RESULT_OK and the Uri of a small file
		// gives settings that file as the new head image.
		click(settings, R.id.head);
		File photo = new File(mContext.getFilesDir(), "photo.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		idle();
		settings.finish();
		User stored = BmobUser.getCurrentUser(mContext, User.class);
		assertEquals("hello", stored.mUserSignature);
		// Both the signature and a head image with a local file URL reach the SDK's current user.
		assertTrue(stored.mHeadImage.getFileUrl(mContext).startsWith("file://"));

		// Delivering settings' result to main by hand refreshes the signature on the mine tab; the
		// result also carries photoChanged as true.
		shadowOf(main).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("hello", ((TextView) mine.findViewById(R.id.personl_signature)).getText().toString());
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("photoChanged", false));
	}
}
