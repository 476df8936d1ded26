package com.bramefen.siyun.domain;

import android.content.Context;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Bmob user with extra profile fields. Every override below only delegates to BmobUser, so login,
 * sign-up and update behave as the library defines.
 */
public class User extends BmobUser {
	private static final long serialVersionUID = -5524196233676396884L;
	public String mNick;
	public Integer mAge;
	public BmobFile mHeadImage;
	/**
	 * The signature defaults to empty, and level, points and gold default to zero. The Integer
	 * fields stay null until they are set, so unboxing them unchecked can throw.
	 */
	public String mUserSignature = "";
	public int mLevel = 0;
	public int mPoint = 0;
	public int mGold = 0;
	public String mUserAddress;
	public Integer mShareJokeNum;
	public Integer mShareFilmNum;
	public Integer mUserGrade;
	public Integer mShareHotNum;
	public String mSex;
	
	public String getSex() {
		return mSex;
	}
	public void setSex(String sex) {
		this.mSex = sex;
	}
	
	@Override
	public String getEmail() {
		return super.getEmail();
	}
	@Override
	public Boolean getEmailVerified() {
		return super.getEmailVerified();
	}
	@Override
	public String getSessionToken() {
		return super.getSessionToken();
	}
	@Override
	public String getTableName() {
		return super.getTableName();
	}
	@Override
	public String getUsername() {
		return super.getUsername();
	}
	@Override
	public void login(Context context, SaveListener listener) {
		super.login(context, listener);
	}
	@Override
	public void setEmail(String email) {
		super.setEmail(email);
	}
	@Override
	public void setEmailVerified(Boolean emailVerified) {
		super.setEmailVerified(emailVerified);
	}
	@Override
	public void setPassword(String password) {
		super.setPassword(password);
	}
	@Override
	public void setSessionToken(String sessionToken) {
		super.setSessionToken(sessionToken);
	}
	@Override
	public void setUsername(String username) {
		super.setUsername(username);
	}
	@Override
	public void signUp(Context context, SaveListener listener) {
		super.signUp(context, listener);
	}
	@Override
	public void update(Context context, String objectId, UpdateListener listener) {
		super.update(context, objectId, listener);
	}
	@Override
	public void update(Context context, UpdateListener listener) {
		super.update(context, listener);
	}
	@Override
	public void update(Context context) {
		super.update(context);
	}
}
