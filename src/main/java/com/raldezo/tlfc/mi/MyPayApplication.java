/*
 * Initialises both SDKs once at process start, before any activity runs. It builds the game-center
 * app info from the pay credentials in Constans and starts the Mimo ad SDK with the ad
 * credentials.
 */
package com.raldezo.tlfc.mi;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MyPayApplication extends Application {
    /**
     * Public static, so the app info stays reachable after initialisation.
     */
    public static MiAppInfo appInfo;
    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new MiAppInfo();
        appInfo.setAppId(Constans.MI_PAY_APPID);
        appInfo.setAppKey(Constans.MI_PAY_APPKEY);
        // The init result list and code are ignored, so the app continues whether or not
        // initialisation succeeded.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
            }
        });

        // Both callbacks are empty, so a failed ad SDK initialisation only shows up later, when ad
        // loads fail.
        MimoSdk.init(this , Constans.MI_AD_APPID , Constans.MI_AD_APP_KEY , Constans.MI_AD_APP_TOKEN, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {}
            @Override
            public void onSdkInitFailed() {}
        });
    }
}
