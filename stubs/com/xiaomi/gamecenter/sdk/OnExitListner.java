// Stand-in for Xiaomi's game platform SDK (billing and sign-in, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
