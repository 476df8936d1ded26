/*
 * Application singleton that other screens reach through getInstance for the shared logged-in User
 * in mUser and for image display options. onCreate must run before any of them. It publishes the
 * instance, sets up ToastUtils and the ImageLoader singleton, and reloads mUser from the Bmob
 * session, so mUser is null when nobody is logged in.
 */
package com.bramefen.siyun;

import android.app.Application;

import cn.bmob.v3.BmobUser;

import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.domain.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. It holds the logged-in user, restored at start from the session user, and
 * sets up toasts and the image loader.
 */
public class AppController extends Application {

	private static AppController sInstance;

	public User mUser;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		ToastUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Running onCreate again, as the login test does, reloads mUser from the stored session.
		mUser = BmobUser.getCurrentUser(this, User.class);
	}

	public static AppController getInstance() {
		return sInstance;
	}

	/**
	 * Image options that show the given drawable while loading, for an empty URL and on failure.
	 */
	public DisplayImageOptions getOptions(int drawableId) {
		return new DisplayImageOptions.Builder().showStubImage(drawableId)
				.showImageForEmptyUri(drawableId).showImageOnFail(drawableId).build();
	}
}
