/*
 * Tests of registration, login and session restore driven through the real screens, plus a test of
 * the store queries the screens rely on. Each test starts from the main screen or a fresh activity
 * through the AppTestCase helpers. Results are read from toasts, AppController.mUser and
 * isFinishing. The helpers type and openLogin fill and reach the forms, and names turns query
 * results into film names for comparison.
 */
package com.bramefen.siyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.widget.EditTextWithClear;
import com.bramefen.siyun.activity.LoginActivity;
import com.bramefen.siyun.activity.MainActivity;
import com.bramefen.siyun.activity.RegisterActivity;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.domain.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountTest extends AppTestCase {

	/**
	 * Reaches the login screen as a user would, through the clicks on R.id.mine and then
	 * R.id.login.
	 */
	private LoginActivity openLogin() {
		MainActivity main = startApp();
		click(main, R.id.mine);
		click(main, R.id.login);
		return open(main, LoginActivity.class);
	}

	/**
	 * Fills all four register fields and submits. The password fields are EditTextWithClear, so
	 * the text goes into their inner EditText.
	 */
	private static void type(RegisterActivity activity, String nick, String email, String pwd1, String pwd2) {
		((EditText) activity.findViewById(R.id.nick)).setText(nick);
		((EditText) activity.findViewById(R.id.email)).setText(email);
		((EditTextWithClear) activity.findViewById(R.id.pwd1)).getEditText().setText(pwd1);
		((EditTextWithClear) activity.findViewById(R.id.pwd2)).getEditText().setText(pwd2);
		click(activity, R.id.commit);
	}

	@Test
	public void registerChecksEachFieldThenCreatesAndLogsInTheUser() {
		LoginActivity login = openLogin();
		click(login, R.id.btn_register);
		RegisterActivity register = open(login, RegisterActivity.class);

		// One blank field per attempt; each attempt gives the empty-note toast naming that field.
		type(register, "", "a@b.c", "p", "p");
		assertEquals(register.getString(R.string.empty_note, register.getString(R.string.set_name)), toast());
		type(register, "ann", "", "p", "p");
		assertEquals(register.getString(R.string.empty_note, register.getString(R.string.set_email)), toast());
		type(register, "ann", "a@b.c", "", "p");
		assertEquals(register.getString(R.string.empty_note, register.getString(R.string.set_pwd)), toast());
		type(register, "ann", "a@b.c", "p", "");
		assertEquals(register.getString(R.string.empty_note, register.getString(R.string.confirm_pwd)), toast());
		// Mismatched passwords are refused before any account is made, so mUser stays null.
		type(register, "ann", "a@b.c", "p", "q");
		assertEquals(register.getString(R.string.pwd_diffrent), toast());
		assertNull(AppController.getInstance().mUser);

		// A valid form creates the account, logs it in with 5 gold and closes the screen.
		type(register, "ann", "a@b.c", "p", "p");
		User user = AppController.getInstance().mUser;
		assertEquals("ann", user.getUsername());
		assertEquals(5, user.mGold);
		assertTrue(register.isFinishing());

		// Registering the same nickname again toasts the register_failed prefix and keeps the form
		// open.
		RegisterActivity again = start(RegisterActivity.class, null);
		type(again, "ann", "x@y.z", "p", "p");
		assertTrue(toast().startsWith(again.getString(R.string.register_failed, "")));
		assertFalse(again.isFinishing());
	}

	@Test
	public void passwordEyeTogglesVisibility() {
		RegisterActivity register = start(RegisterActivity.class, null);
		EditTextWithClear pwd = (EditTextWithClear) register.findViewById(R.id.pwd2);
		ImageView eye = pwd.getImageView();
		// The eye icon switches the confirmation field between the visible and hidden password
		// input types.
		eye.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				pwd.getEditText().getInputType());
		eye.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				pwd.getEditText().getInputType());
	}

	@Test
	public void loginChecksFieldsAndPasswordAndTheSessionSurvivesARestart() {
		// After logIn("bob", 0, 0), the password "pwd" is accepted below. mUser is cleared so the
		// login screen starts logged out.
		logIn("bob", 0, 0);
		AppController.getInstance().mUser = null;
		LoginActivity login = openLogin();
		EditText name = (EditText) login.findViewById(R.id.et_account);
		EditText pwd = (EditText) login.findViewById(R.id.et_pwd);

		name.setText("bob");
		// A password made only of spaces counts as missing and gives the fixed toast text.
		pwd.setText("  ");
		click(login, R.id.btn_login);
		assertEquals("请完整填写好帐号密码！！", toast());

		// A wrong password leaves mUser null and the screen open.
		pwd.setText("wrong");
		click(login, R.id.btn_login);
		assertTrue(toast().startsWith(login.getString(R.string.login_failed, "")));
		assertNull(AppController.getInstance().mUser);
		assertFalse(login.isFinishing());

		pwd.setText("pwd");
		click(login, R.id.btn_login);
		assertEquals("bob", AppController.getInstance().mUser.getUsername());
		assertTrue(login.isFinishing());

		// A restart is simulated by clearing mUser and running onCreate again, which must reload
		// the same user from the stored session.
		String id = AppController.getInstance().mUser.getObjectId();
		AppController.getInstance().mUser = null;
		AppController.getInstance().onCreate();
		startApp();
		assertEquals(id, AppController.getInstance().mUser.getObjectId());
	}

	private static List<String> names(List<Film> films) {
		List<String> names = new ArrayList<String>();
		for (Film film : films) {
			names.add(film.mFilmName);
		}
		return names;
	}

	@Test
	public void storeQueriesUpdatesAndFailures() {
		// Five films f0 to f4 with mShare equal to their index; the even ones are passed: f0, f2
		// and f4.
		User author = logIn("cat", 0, 0);
		for (int i = 0; i < 5; i++) {
			Film film = new Film();
			film.mFilmName = "f" + i;
			film.mShare = i;
			film.mIsPass = i % 2 == 0;
			film.mAuthor = author;
			save(film);
		}
		BmobQuery<Film> query = new BmobQuery<Film>();
		query.addWhereEqualTo("mIsPass", true);
		query.addWhereLessThan("mShare", 4);
		query.order("-createdAt");
		// Passed with mShare below 4 leaves f0 and f2, and newest first puts f2 before f0.
		assertEquals(List.of("f2", "f0"), names(find(query, new Collector<Film>() {})));

		query = new BmobQuery<Film>();
		// The createdAt bound is a second ahead, so all five match. Sorted by mShare, skipping 1
		// and taking 2 gives f1 and f2.
		query.addWhereLessThan("createdAt", new BmobDate(new Date(System.currentTimeMillis() + 1000)));
		query.order("mShare");
		query.setSkip(1);
		query.setLimit(2);
		List<Film> films = find(query, new Collector<Film>() {});
		assertEquals(List.of("f1", "f2"), names(films));
		// Without include, the author is a pointer with no username.
		assertNull(films.get(0).mAuthor.getUsername());

		query.include("mAuthor");
		assertEquals("cat", find(query, new Collector<Film>() {}).get(0).mAuthor.getUsername());

		final int[] failure = new int[1];
		Film unknown = new Film();
		// Updating an unknown object id reports a non-zero code through onFailure. Deleting an
		// unknown id is issued without a listener, and the five films remain afterwards.
		unknown.update(mContext, "nope", new UpdateListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				failure[0] = code;
			}
		});
		unknown.setObjectId("nope");
		unknown.delete(mContext);
		idle();
		assertTrue(failure[0] != 0);
		assertEquals(5, find(new BmobQuery<Film>(), new Collector<Film>() {}).size());

		// With the store offline, the query fails through the error path: find yields null instead
		// of an empty list, and the collector keeps the code.
		setOnline(false);
		Collector<Film> offline = new Collector<Film>() {};
		assertNull(find(new BmobQuery<Film>(), offline));
		assertEquals(9016, offline.mError);
	}
}
