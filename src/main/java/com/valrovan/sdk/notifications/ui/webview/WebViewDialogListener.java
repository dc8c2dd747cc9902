package com.valrovan.sdk.notifications.ui.webview;

public interface WebViewDialogListener {

    /** Reported on every close of the dialog. */
    void onDismiss();

    /** The page reported an action, with the content that goes with it. */
    void onAction(String action, String content);
}
