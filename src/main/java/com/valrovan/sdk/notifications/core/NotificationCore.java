package com.valrovan.sdk.notifications.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valrovan.sdk.notifications.api.NotificationConfig;

import java.lang.ref.WeakReference;

/**
 * Holds the notification config and the activity in front, which the dialogs are shown on.
 */
public class NotificationCore {

    private static final NotificationCore INSTANCE = new NotificationCore();

    private volatile NotificationConfig config = new NotificationConfig(null);
    private volatile WeakReference<Activity> current = new WeakReference<>(null);

    private NotificationCore() {
    }

    public static NotificationCore getInstance() {
        return INSTANCE;
    }

    /**
     * The start the game calls, from its Application's onCreate: keeps the config and follows
     * the application's activities from then on.
     */
    public void init(Application application, NotificationConfig config) {
        this.config = config;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    public NotificationConfig getConfig() {
        return config;
    }

    /** The last resumed activity that is not destroyed yet, or null. */
    public Activity getCurrentActivity() {
        return current.get();
    }
}
