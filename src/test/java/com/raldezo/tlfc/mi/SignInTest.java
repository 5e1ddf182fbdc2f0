package com.raldezo.tlfc.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** In a class (and so a JVM) of its own: the session that sign-in keeps lasts as long as the process. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signedInAtStartQuitGoesThroughPlatformExit() {
        MiCommplatform.account = new MiAccountInfo("session-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.QuiteGame();
        assertEquals("miAppExit", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
