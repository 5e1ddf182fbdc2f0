// Stand-in for Xiaomi's ad SDK (an ad service, not rebuilt).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH, AD_INTERSTITIAL, AD_REWARDED_VIDEO, AD_BANNER
}
