package com.valrovan.sdk.notifications.api;

import com.valrovan.sdk.notifications.api.callback.NotificationCallback;

/**
 * What the game hands to {@code NotificationCore.init}: the callback that hears the dialogs'
 * events (null drops them).
 */
public class NotificationConfig {

    private final NotificationCallback callback;

    public NotificationConfig(NotificationCallback callback) {
        this.callback = callback;
    }

    public NotificationCallback getCallback() {
        return callback;
    }
}
