package com.valrovan.sdk.notifications.api.callback;

/**
 * The host's callback for what the notification dialogs report.
 */
public interface NotificationCallback {

    void onDismissPictureDialog(String dialogId, int pictureIndex, boolean isRendered, boolean isPopUp);

    void displayFloatRedDot(boolean visible);

    void jumpOnPictureDialog(int index);

    void onOpenFloatingWindow();

    void onShowPictureDialog(int pictureIndex);
}
