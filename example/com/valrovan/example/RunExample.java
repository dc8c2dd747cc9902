/*
 * Starts the server and registers the same client credentials, GPM config and app secret that
 * GameActivity uses, then fixes the device's Android ID. It builds the game activity and polls for
 * up to 30 seconds. Each round drains the main looper, notes the first dialog that is showing, and
 * answers any screen started for a result. To answer a screen, it builds that activity from its
 * intent and hands the activity's result code and intent back to the game. The run passes once
 * done() sees all four expected lines; otherwise it fails, listing everything the game printed.
 */
package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.GpmEndpoints;
import stubserver.PlatformEndpoints;
import stubserver.StubServer;

/**
 * Runs the example game under Robolectric, the host here, against the stand-in server
 * (`mvn -B -Pexample test`). It plays the user: it answers the screens that the SDK starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        StubServer.start();
        GpmEndpoints.clients.put("example-client", "example-client-secret");
        // Served for the app ID the game passes to GPM, keyed by the same value as in
        // GameActivity.
        GpmEndpoints.configs.put("example-app", Map.of("ServiceEnable", "1", "LowFPSThreshold", "25"));
        PlatformEndpoints.appSecret = "example-secret";
        // The device this runs on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e6f");

        // setup() runs create, start and resume, so the SDK is started and the dialog is queued
        // before the loop begins.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        boolean dialogSeen = false;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done()) {
            // Runs main-thread work posted so far, such as task listeners posted to the UI thread
            // and dialogs being shown.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // dialogSeen makes sure "dialog: shown" is printed only once, even though the dialog
            // stays the latest one across rounds.
            if (!dialogSeen && dialog != null && dialog.isShowing()) {
                dialogSeen = true;
                GameActivity.print("dialog: shown");
            }
            // One started screen is taken per round. Only create() runs before its result is read,
            // so only a result set by then reaches the game.
            ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
            if (screen != null) {
                Activity answered = Robolectric.buildActivity(
                        Class.forName(screen.intent.getComponent().getClassName()).asSubclass(Activity.class),
                        screen.intent).create().get();
                shadowOf(game).receiveResult(screen.intent, shadowOf(answered).getResultCode(),
                        shadowOf(answered).getResultIntent());
            }
            // Gives background threads, such as the HTTP executor, time to post their results
            // between looper drains.
            Thread.sleep(20);
        }
        if (!done()) {
            throw new AssertionError("the example did not finish: " + GameActivity.printed);
        }
    }

    private static boolean done() {
        // A pay failure also counts, because only the "pay:" prefix is checked.
        return GameActivity.printed.stream().anyMatch(l -> l.startsWith("pay:"))
                && GameActivity.printed.stream().anyMatch(l -> l.startsWith("GPM init:"))
                && GameActivity.printed.stream().anyMatch(l -> l.startsWith("device: oaid"))
                && GameActivity.printed.contains("dialog: shown");
    }
}
