// Stand-in for Xiaomi's ad SDK (an ad service, not rebuilt).
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
