// Stand-in for the Unity engine's activity (a host, not rebuilt): a plain Android activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
