// Stand-in for Xiaomi's ad SDK (an ad service, not rebuilt).
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    boolean isReady();

    void show();

    void recycle();
}
