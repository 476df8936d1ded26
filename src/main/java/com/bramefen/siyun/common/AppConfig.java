/*
 * String ids naming click events for the two ad placements.
 */
package com.bramefen.siyun.common;

public class AppConfig {
	/** Umeng event id of a click on the Baidu interstitial ad **/
	public static final String BAIDU_CP_CHECK_ID = "baidu_cp_click";
	/** Umeng event id of a click on the Baidu banner ad **/
	public static final String BAIDU_BANNER_CHECK_ID = "baidu_banner_click";
}
