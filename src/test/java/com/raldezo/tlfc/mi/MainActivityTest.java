/*
 * Robolectric tests start MainActivity from the manifest's launch intent, drive its public game
 * calls and key presses, and check what reaches the stubbed platforms: log lines under
 * "MiCommplatform" and "Unity", toasts, dialogs, the music volume, and the "AD" placeholders the
 * ad stub adds to views. Each test gets a fresh activity from start(). start() first clears two
 * static fields of MainActivity, because static state outlives one activity and would otherwise
 * carry over between tests.
 */
package com.raldezo.tlfc.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private Intent launch;
    /**
     * Kept beside the activity so a test can drive its lifecycle further, as
     * destroyRecyclesInterstitial does with destroy().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Clearing these means no test sees an interstitial worker or a load time left behind by
        // an earlier test.
        MainActivity.startTime = 0;
        MainActivity.mInterstitialWorker = null;
        app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume. The window then exists, and
        // the permission request has been made.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /**
     * Returns the messages for one tag in logged order. The index-based checks below depend on
     * that order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * The ad stub's show adds its placeholder last to the container it was given. This fails the
     * test unless that child is a TextView reading "AD". An empty container gives null from
     * getChildAt(-1), so the test fails with a NullPointerException.
     */
    private static TextView ad(ViewGroup container) {
        View last = container.getChildAt(container.getChildCount() - 1);
        assertEquals("AD", ((TextView) last).getText().toString());
        return (TextView) last;
    }

    /**
     * Only ACTION_DOWN is sent, with no ACTION_UP, so the key checks test what the activity does
     * on the down event alone.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startRunsApplicationAndAsksOnlyForPermissionsNotGranted() {
        assertTrue(app instanceof MyPayApplication);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The activity from start() was built with nothing granted, so it must have asked for all
        // three permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, request.requestedPermissions);

        // With all three granted, a second activity from the same intent makes no request at all.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void purchaseAsksForTheProductAndReportsOnlyWhenPaid() {
        // The stub answers -1 unless paid is set. Its log line is "miUniPay " plus MiBuyInfo's
        // "product <code> x<count> order <id>". The order id varies, so only the prefix is
        // checked: 3 maps to J03 and 7 to G01.
        activity.StartPay(3);
        assertTrue(logs("MiCommplatform").get(0).startsWith("miUniPay product J03 x1 order "));
        assertEquals(List.of(), logs("Unity"));

        // paid is static on the stub, so it is set around this one call only and cleared before
        // other tests run.
        MiCommplatform.paid = true;
        activity.StartPay(7);
        MiCommplatform.paid = false;
        assertTrue(logs("MiCommplatform").get(1).startsWith("miUniPay product G01 x1 order "));
        // Only the paid purchase reaches the game, with StartPay's number as the argument.
        assertEquals(List.of("Game.BuySuccess(7)"), logs("Unity"));
    }

    @Test
    public void backKeyNotSignedInAsksAndCancelCloses() {
        // The stub's account is null here, so sign-in answers not signed in. Back then shows the
        // activity's own dialog, and no miAppExit is logged.
        press(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(List.of(), logs("MiCommplatform"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's dismissal goes through the main looper, so idling it lets the dismissal run
        // before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void volumeKeysMoveMusicVolume() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Robolectric starts the stream at 0, so a middle value is set first. Each press moves the
        // volume one step: 7 to 8, then down twice to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No dialog appears, so volume keys are not treated as back.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void splashShowsInAFullScreenContainerOnTheWindow() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showSplashAd();
        // The splash container becomes the first child of the content frame, not of the decor
        // view.
        ViewGroup splash = (ViewGroup) content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ad(splash);
    }

    @Test
    public void bannerShowsAtTheBottomAndHideEmptiesIt() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        activity.ShowBanner();
        // The banner container is added last to the decor view, outside the content frame.
        ViewGroup banner = (ViewGroup) window.getChildAt(window.getChildCount() - 1);
        ad(banner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        activity.HideBanner();
        assertEquals(0, banner.getChildCount());
        // HideBanner recycles the worker: the stub removes the placeholder and clears ready.
        assertFalse(activity.mBannerAd.isReady());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        int views = window.getChildCount();
        // Before any preload there is no loaded interstitial, so showing adds no view.
        activity.showInters();
        assertEquals(views, window.getChildCount());

        activity.GameADprestrain(1);
        activity.showInters();
        // The interstitial placeholder is added directly to the decor view.
        assertSame(window, ad(window).getParent());
    }

    @Test
    public void preloadLoadsInterstitialAtMostOnceInAMinuteAndAVideoEachTime() {
        activity.GameADprestrain(1);
        IAdWorker interstitial = MainActivity.mInterstitialWorker;
        Object video = MainActivity.mVideoAdWorker;
        // One preload loads both the interstitial and a video.
        assertTrue(interstitial.isReady() && MainActivity.mVideoAdWorker.isReady());

        // A second preload within a minute keeps the same interstitial object but replaces the
        // video worker.
        activity.GameADprestrain(1);
        assertSame(interstitial, MainActivity.mInterstitialWorker);
        assertNotSame(video, MainActivity.mVideoAdWorker);

        // Moving the stored time back 60000 ms acts as if a minute has passed, so the next preload
        // replaces the interstitial.
        MainActivity.startTime -= 60000;
        activity.GameADprestrain(1);
        assertNotSame(interstitial, MainActivity.mInterstitialWorker);
    }

    @Test
    public void videoRewardsWhenLoadedAndReportsFailureWhenNot() {
        // With no preload there is no loaded video. The player gets a toast and the game a failure
        // message.
        activity.showVideo("coin");
        assertEquals("暂无视频广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("GameManager.watchVideoFailed()"), logs("Unity"));

        activity.GameADprestrain(1);
        Object played = MainActivity.mVideoAdWorker;
        activity.showVideo("coin");
        assertEquals(Arrays.asList("GameManager.watchVideoFailed()", "GameManager.watchVideoSuccess()"), logs("Unity"));
        // After the video plays, the stub reports start, complete and dismissed in turn. A new,
        // already loaded worker then replaces the one that played.
        assertNotSame(played, MainActivity.mVideoAdWorker);
        assertTrue(MainActivity.mVideoAdWorker.isReady());
    }

    @Test
    public void destroyRecyclesInterstitial() {
        activity.GameADprestrain(1);
        IAdWorker interstitial = MainActivity.mInterstitialWorker;
        // destroy() runs the activity's onDestroy, which recycles the interstitial, so the stub's
        // ready becomes false.
        controller.destroy();
        assertFalse(interstitial.isReady());
    }
}
