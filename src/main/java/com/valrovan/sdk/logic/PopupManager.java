/*
 * Tracks the dialogs shown over each activity in a weak map, so an activity that is no longer
 * referenced can be collected along with its list. show records and opens one dialog, and dismiss
 * closes the whole list. Every access is synchronized on the single instance.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the SDK's popups over an activity and closes them all together.
 */
public class PopupManager {
    private static PopupManager sInstance;

    private final Map<Activity, List<Dialog>> mPopups = new WeakHashMap<>();

    public static synchronized PopupManager getInstance() {
        if (sInstance == null) {
            sInstance = new PopupManager();
        }
        return sInstance;
    }

    public synchronized void show(Activity activity, Dialog dialog) {
        List<Dialog> popups = mPopups.computeIfAbsent(activity, a -> new ArrayList<>());
        // Drops dialogs already closed elsewhere, so the list holds only showing ones before the
        // new dialog is added.
        popups.removeIf(d -> !d.isShowing());
        popups.add(dialog);
        dialog.show();
    }

    /** Closes every popup shown over the activity. */
    public synchronized void dismiss(Activity activity) {
        List<Dialog> popups = mPopups.remove(activity);
        if (popups != null) {
            for (Dialog dialog : popups) {
                dialog.dismiss();
            }
        }
    }
}
