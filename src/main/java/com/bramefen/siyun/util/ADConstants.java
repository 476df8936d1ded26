/*
 * Fixed identifiers and switch keys for the ad SDKs.
 */
package com.bramefen.siyun.util;

public class ADConstants {
    /** GDTappid **/
    public static final String APPId = "YOUR_GDT_APP_ID";
    /** 开屏 **/
    public static final String SplashPosId = "YOUR_SPLASH_POS_ID";
    /** 百度广告开关 **/
    public static final String ADSWITCH1 = "keyone";
    /** 广点通广告开关 **/
    public static final String ADSWITCH2 = "version1.8.8.3";
    /** 普通条按钮广告 **/
    public static final String GridAppCPPosId = "YOUR_INTERSTITIAL_POS_ID";
    /** 插屏广告 **/
    public static final String InterstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
    /** 幅列表广告 **/
    public static final String FeedsPosId = "";
    /** 幅广告 **/
    public static final String BannerPosId = "YOUR_BANNER_POS_ID";
    /** 幅墙广告 **/
    public static final String APPWallPosId = "YOUR_APP_WALL_POS_ID";
    /** 原生广告 **/
    public static final String GDTNativeAdPosId = "";
    
    
}
