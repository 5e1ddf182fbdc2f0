/*
 * Holds the credentials and ad position IDs shared across the app. MyPayApplication passes the pay
 * and ad credentials to SDK initialisation, and MainActivity copies the position IDs into its own
 * static finals.
 */
package com.raldezo.tlfc.mi;

public class Constans {

    // 替换成你的appId
    public static String MI_PAY_APPID = "YOUR_MI_PAY_APPID";
    // 替换成你的appKey
    public static String MI_PAY_APPKEY = "YOUR_MI_PAY_APPKEY";
    // 替换成你的appSecret
    public static String MI_PAY_APPSECRET = "YOUR_MI_PAY_APPSECRET";


    // 替换成您获取的 AppId
    public static String MI_AD_APPID = "YOUR_MI_AD_APPID";
    // 替换成您获取的 App Key
    public static String MI_AD_APP_KEY = "fake_app_key";
    // 替换成您获取的 App Token
    public static String MI_AD_APP_TOKEN = "fake_app_token";

    // 广告位ID---------------------------------------

    //Banner广告位ID
    public static String MI_BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    //开屏广告位ID
    public static String MI_SplashL_ID = "";
    //插屏广告位ID
    public static String MI_INTERSTIAL_ID = "YOUR_INTERSTITIAL_POS_ID";
    //视频广告位ID
    public static String MI_VIDEO_ID = "YOUR_VIDEO_POS_ID";
}
