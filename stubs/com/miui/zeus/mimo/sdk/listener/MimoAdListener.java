// Stand-in for Xiaomi's ad SDK (an ad service, not rebuilt).
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int count);

    void onStimulateSuccess();
}
