/*
 * Turns a dialog action alias and its value into an effect on the given Activity. "toast" shows
 * the value as a long toast, "open_flow" and "float_red_dot" forward to DialogActions host
 * callbacks, and "open_link" and "url_scheme" both go through openUri, which fires an ACTION_VIEW
 * intent. The first switch maps the alias to an index and the second acts on that index, so an
 * alias not listed keeps the index at -1 and nothing happens. One shared instance is created
 * lazily by getInstance.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ActionHandler {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ActionHandler instance;

    private ActionHandler() {}

    public static ActionHandler getInstance() {
        if (instance == null) {
            synchronized (ActionHandler.class) {
                // Checked again under the lock so that two threads that both saw null do not each
                // create an instance.
                if (instance == null) {
                    instance = new ActionHandler();
                }
            }
        }

        return instance;
    }

    /**
     * A null or empty uri returns silently. If no installed activity can handle the ACTION_VIEW
     * intent, the ActivityNotFoundException becomes a short toast instead of propagating to the
     * caller.
     */
    private void openUri(Activity activity, String uri) {
        if (uri == null || uri.isEmpty()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No supported application was found. Please check if the URI is correct.", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleAction(Activity activity, String actionAlias, String actionVal) {
        int index = -1;
        switch (actionAlias) {
            case "toast":
                index = 0;
                break;
            case "open_flow":
                index = 1;
                break;
            case "open_link":
                index = 2;
                break;
            case "url_scheme":
                index = 3;
                break;
            case "float_red_dot":
                index = 4;
                break;
            case "close":
                index = 5;
                break;
        }

        switch (index) {
            case 0:
                // A null value shows no toast.
                if (actionVal != null) {
                    Toast.makeText(activity, actionVal, Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // 打开悬浮窗
                DialogActions.getInstance().openFloatingWindow();
                break;
            case 2:
                openLink(activity, actionVal);
                break;
            case 4:
                // Always passes true and ignores actionVal, so this action can only show the red
                // dot, never hide it.
                DialogActions.getInstance().setFloatRedDotVisible(true);
                break;
            case 3:
                openScheme(activity, actionVal);
                break;
        }
    }

    // 打开 scheme
    public void openScheme(Activity activity, String uri) {
        // openScheme and openLink both delegate here, so a custom scheme and an http link are
        // opened the same way; they differ only in which alias routed them.
        openUri(activity, uri);
    }

    // 打开链接
    public void openLink(Activity activity, String uri) {
        openUri(activity, uri);
    }
}
