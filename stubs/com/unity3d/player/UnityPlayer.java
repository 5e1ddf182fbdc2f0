// Stand-in for the Unity engine (a host, not rebuilt): a message to the game is logged under the tag
// "Unity" as object.method(argument), where a run or a test reads what the game would have received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }
}
