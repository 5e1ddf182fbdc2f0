/*
 * A single Robolectric test starts MainActivity from the launch intent, then performs each call
 * named in the "calls" system property in order. After each call it prints the new Unity messages,
 * the latest toast, any showing dialog, the music volume, and the views added to the window since
 * start. Calls are matched by name against MainActivity's public methods through reflection; a
 * name matching none is sent as a key press. The before set, filled by the first print, separates
 * views the calls added from those the activity started with.
 */
package com.raldezo.tlfc.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The start: Robolectric starts the app from the manifest as Android does, then this makes the game's calls
 * named in -Dcalls, separated by spaces: a public method of MainActivity, with ":argument" where it takes
 * one, or a key (VOLUME_UP, VOLUME_DOWN, BACK). After each call it prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Views are kept by identity, so each view that was on the window at start is recognised later
     * by itself.
     */
    private final Set<View> before = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); // the device's music volume: Robolectric's starts muted
        View window = activity.getWindow().getDecorView();
        print(window, null);
        int sent = 0;
        // An unset or blank property splits into one empty string, which the next line skips, so
        // no calls are made.
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) continue;
            // The limit of 2 keeps any further colons inside the argument, so "showVideo:a:b"
            // passes "a:b".
            String[] parts = call.split(":", 2);
            // getMethods also lists public methods inherited from Activity, so any public name can
            // match.
            Method method = find(parts[0]);
            if (method == null) {
                // A name matching no method becomes a key code, as "BACK" becomes KEYCODE_BACK.
                int key = KeyEvent.keyCodeFromString("KEYCODE_" + parts[0]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            } else if (method.getParameterCount() == 0) {
                method.invoke(activity);
            } else {
                // An int parameter gets its argument parsed, and any other gets the string. A
                // one-argument call without ":" throws ArrayIndexOutOfBoundsException on parts[1].
                method.invoke(activity, method.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(parts[1]) : parts[1]);
            }
            // Tasks posted during the call, such as a dialog's dismissal, run before anything is
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + call);
            List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
            // sent counts the Unity messages already printed across calls, so each call prints
            // only the new ones.
            for (; sent < messages.size(); sent++) System.out.println("  UnitySendMessage " + messages.get(sent).msg);
            // The latest toast may come from an earlier call, because it stays the latest until
            // another toast is shown.
            System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                        + "] [" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
            }
            System.out.println("  music volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            System.out.println("  views the calls put on the window:");
            print(window, "    ");
        }
    }

    /**
     * Returns the first method with that name in getMethods order. With overloads, which one is
     * found is not fixed.
     */
    private static Method find(String name) {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name)) return method;
        }
        return null;
    }

    /** Remembers the views there at the start (indent null), then prints the others, a line each, nested. */
    private void print(View view, String indent) {
        // With a null indent every view on the tree is recorded, since the recursion passes the
        // null indent down.
        if (indent == null) {
            before.add(view);
        } else if (!before.contains(view)) {
            System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            // Only printed views deepen the indent. A new view under a view that was there at
            // start prints at the base indent.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
