/*
 * Signs up a new user from a nickname, an email and a password typed twice. Each password field
 * has an eye icon that switches it between hidden and visible text. signUp checks the fields in
 * order and stops at the first problem. If all pass, it shows a progress hud and calls Bmob signUp
 * with a starting gold of 5. On success it stores the current user in AppController and closes the
 * screen; on failure it shows the error and leaves the form open so the user can try again.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.bramefen.chlulib.utils.LoadingProgressUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.chlulib.widget.EditTextWithClear;
import com.bramefen.chlulib.widget.ProgressHud;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.User;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNickEditText;

    private EditText mEmailEditText;

    private EditTextWithClear mPwd1View;

    private EditTextWithClear mPwd2View;

    private Button mRegisterBtn;

    private ImageView mBackBtn;

    /**
     * Created in onCreate after initView; showDialog and dismissDialog check it for null before
     * use.
     */
    private ProgressHud mPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        mPro = LoadingProgressUtils.create(this, R.string.progress_request_register_tips, "RegisterActivity");
    }

    private void initView() {
        mRegisterBtn = (Button) findViewById(R.id.commit);
        mRegisterBtn.setOnClickListener(this);

        mBackBtn = (ImageView) findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);
        mNickEditText = (EditText) findViewById(R.id.nick);
        mEmailEditText = (EditText) findViewById(R.id.email);
        mPwd1View = (EditTextWithClear) findViewById(R.id.pwd1);
        mPwd2View = (EditTextWithClear) findViewById(R.id.pwd2);

        // Starts hidden; the toggle below compares the exact flag combination, so the two must
        // match.
        mPwd1View.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwd1View.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = mPwd1View.getEditText();
                // Only the exact hidden combination switches to visible; any other input type goes
                // back to hidden. pwd_enable marks visible text and pwd_disable marks hidden text.
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwd1View.getImageView().setImageResource(R.drawable.pwd_enable);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwd1View.getImageView().setImageResource(R.drawable.pwd_disable);
                }
            }
        });

        // The confirm field gets its own toggle, which works separately from the first field's.
        mPwd2View.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwd2View.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = mPwd2View.getEditText();
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwd2View.getImageView().setImageResource(R.drawable.pwd_enable);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwd2View.getImageView().setImageResource(R.drawable.pwd_disable);
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                signUp();
                break;

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void signUp() {
        String name = mNickEditText.getText().toString();
        String pwd1 = mPwd1View.getText().toString();
        String pwd2 = mPwd2View.getText().toString();
        String email = mEmailEditText.getText().toString();

        // TextUtils.isEmpty is true only for empty text, so a value of spaces passes. Only the
        // first missing field is reported: a name with an empty email gives the email toast and
        // the passwords are not checked.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getResources().getString(R.string.empty_note, getString(R.string.set_name)));
            return;
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.show(getString(R.string.empty_note, getString(R.string.set_email)));
            return;
        } else if (TextUtils.isEmpty(pwd1)) {
            ToastUtils.show(getString(R.string.empty_note, getString(R.string.set_pwd)));
            return;
        } else if (TextUtils.isEmpty(pwd2)) {
            ToastUtils.show(getString(R.string.empty_note, getString(R.string.confirm_pwd)));
            return;
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.show(R.string.pwd_diffrent);
            return;
        } else {

            // Shown before the asynchronous sign-up call; both callbacks dismiss it.
            showDialog();
            User bu = new User();
            bu.setUsername(name);
            // pwd2 equals pwd1 by this point, so either one would do.
            bu.setPassword(pwd2);
            bu.setEmail(email);
            // Every new account starts with 5 gold.
            bu.mGold = 5;

            bu.signUp(this, new SaveListener() {
                @Override
                public void onSuccess() {
                    dismissDialog();
                    ToastUtils.show(getString(R.string.register_success));
                    // Reads the newly signed-up user as the current Bmob user and stores it in the
                    // app-wide mUser, so other screens see the user as logged in.
                    AppController.getInstance().mUser = BmobUser.getCurrentUser(RegisterActivity.this, User.class);
                    finish();
                }

                @Override
                public void onFailure(int errorcode, String error) {
                    dismissDialog();
                    // The server's error text is passed into the register_failed format string.
                    ToastUtils.show(getString(R.string.register_failed, error));
                }
            });
        }
    }

    private void showDialog(){
        // Runs on the UI thread, and the isShowing check stops a second show while the hud is
        // already open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPro != null && !mPro.isShowing()){
                    mPro.show();
                }
            }
        });
    }


    private void dismissDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses only a hud that is showing, so calling this twice, or before any show,
                // does nothing.
                if (mPro != null && mPro.isShowing()) {
                    mPro.dismiss();
                }
            }
        });
    }

}
