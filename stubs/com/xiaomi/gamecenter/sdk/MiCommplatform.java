// Stand-in for Xiaomi's game platform SDK (billing and sign-in, not rebuilt). Billing answers unpaid and
// sign-in answers not signed in; only a test's own call sets paid or account otherwise. Code 0 is success.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();
    /** For a test's own call only: the account that login answers with; null answers not signed in. */
    public static MiAccountInfo account;
    /** For a test's own call only: true makes billing answer paid. */
    public static boolean paid;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(account == null ? -1 : 0, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        listener.finishPayProcess(paid ? 0 : -1);
    }

    /** The platform's exit asks the player, who is not here: no answer comes. */
    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit");
    }
}
