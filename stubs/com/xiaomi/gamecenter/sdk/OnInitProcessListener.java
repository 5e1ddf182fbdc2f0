// Stand-in for Xiaomi's game platform SDK (billing and sign-in, not rebuilt).
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);
}
