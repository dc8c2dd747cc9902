package com.valrovan.sdk.notifications.ui.nativedialog;

public interface NativeDialogListener {

    /** Reported on every close of the dialog. */
    void onDismiss();

    /** The right button was pressed: the dialog's action with its value. */
    void onAction(String action, String value);
}
