/*
 * Wraps Baidu mobile ads. One instance holds an interstitial ad and a banner view. initBaiduCp
 * must run before showBaiduCp, which registers a listener and starts loading; the ad shows as soon
 * as it is ready, and a failed load is tried again at once. getBannerAdView sets the app
 * credentials, builds a banner for adPlaceId and returns it in a layout pinned to the bottom.
 * Clicks on either ad are sent to Umeng analytics under separate event ids.
 */
package com.bramefen.siyun.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bramefen.siyun.common.AppConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 百度广告
 */
public class BaiduAdUtil {
	String adPlaceId = "YOUR_AD_PLACE_ID"; // 重要：请填上您的广告位ID
	/**
	 * Created by initBaiduCp. showBaiduCp dereferences it, so calling show before init throws
	 * NullPointerException.
	 */
	InterstitialAd interAd;
	AdView adView;

	/**
	 * 百度插屏广告
	 */
	public void initBaiduCp(Context context) {
		interAd = new InterstitialAd(context);
	}

	/** 百度插屏广告 **/
	public void showBaiduCp(final Context context) {
		interAd.setListener(new InterstitialAdListener() {
			// Casts the captured context to Activity, so showBaiduCp needs an Activity context or
			// this throws ClassCastException.
			@Override
			public void onAdReady() {

				// 广告已经下载成功，适合此刻弹出广告
				interAd.showAd((Activity) context);
			}

			@Override
			public void onAdPresent() {

				// 广告开始展示

			}

			// Every failure starts another load, with no count or delay.
			@Override
			public void onAdFailed(String reason) {

				// 广告下载失败，可敬请期待下一次预下载机会
				interAd.loadAd();

			}

			@Override
			public void onAdDismissed() {

				// 广告展示结束，此时为回到app的时刻，建议回到应用时继续播放背景音乐，动画等操作

			}

			@Override
			public void onAdClick(InterstitialAd ad) {
				MobclickAgent.onEvent(context, AppConfig.BAIDU_CP_CHECK_ID);
			}
		});
		// Called after setListener so the ready and failure callbacks reach this listener.
		interAd.loadAd();
	}

	/** 百度banner广告 **/
	public RelativeLayout getBannerAdView(final Context context) {
		RelativeLayout adViewLayout = new RelativeLayout(context);
		// The credentials are set statically before the AdView is built, so the view is created
		// with them.
		AdView.setAppSid(context, "YOUR_BAIDU_APP_SID"); // 重要，请填上您的APPID，广告内容类型需要和APPID定义的内容类型对应
		AdView.setAppSec(context, "YOUR_BAIDU_APP_SEC"); // 重要，请填上您的APPID，广告内容类型需要和APPID定义的内容类型对应

		// Overwrites the adView field, so only the most recently built banner is kept.
		adView = new AdView(context, adPlaceId);
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
				Log.w("applog", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("applog", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView adView) {
				Log.w("applog", "onAdReady " + adView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("applog", "onAdFailed " + reason);
			}

			@Override
			public void onAdClick(JSONObject info) {

				Log.w("applog", "onAdClick " + info.toString());
				MobclickAgent.onEvent(context, AppConfig.BAIDU_BANNER_CHECK_ID);

			}

			public void onVideoStart() {

				Log.w("applog", "onVideoStart");

			}

			public void onVideoFinish() {

				Log.w("applog", "onVideoFinish");

			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner fills the width at its own height and is pinned to the bottom of the wrapper
		// that is returned.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adViewLayout.addView(adView, params);
		return adViewLayout;
	}

}
