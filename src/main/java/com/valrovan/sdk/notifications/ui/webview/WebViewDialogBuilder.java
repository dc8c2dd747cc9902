/*
 * Builds a titleless Dialog around a JavaScript-enabled WebView sized from dp values, loads url at
 * build time, and exposes a Bridge object that the page calls. Each page call is posted to the
 * main thread, where empty values are replaced by the builder's action and content before the
 * listener hears them. Closing the dialog destroys the WebView before the listener is told.
 */
package com.valrovan.sdk.notifications.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title over a WebView on url, width and height in dp (0 fills). The
 * page reports actions through {@code window.NotificationDialog.onAction(action, content)}; an
 * empty action or content stands for the dialog's own, and "close" also closes the dialog.
 */
public class WebViewDialogBuilder {

    /**
     * The name of the global object the page sees; the page's calls reach Bridge through it.
     */
    public static final String JS_NAME = "NotificationDialog";

    private final Activity activity;
    private String url;
    private String action;
    private String content;
    private int height;
    private int width;
    private String title;
    private String dialogId;
    private WebViewDialogListener listener;

    public WebViewDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public WebViewDialogBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewDialogBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public WebViewDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public WebViewDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public WebViewDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public WebViewDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewDialogBuilder setDialogId(String dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public WebViewDialogBuilder setListener(WebViewDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public Dialog build() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        final WebView webView = new WebView(activity);
        // Without JavaScript, the page could not call the bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, so the first page already finds the object.
        webView.addJavascriptInterface(new Bridge(dialog), JS_NAME);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are dp turned into truncated pixels, and zero or less fills the parent. At density
        // 1.5 a width of 333 gives 499 px, and a height of 0 takes all the height the dialog
        // gives.
        root.addView(webView, new LinearLayout.LayoutParams(
                width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // After destroy the WebView cannot load again, so a dialog shown a second time
                // would hold a dead page.
                webView.destroy();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        return dialog;
    }

    /** Called by the page on the WebView's thread; the work is handed to the main thread. */
    private class Bridge {
        private final Dialog dialog;
        private final Handler main = new Handler(Looper.getMainLooper());

        Bridge(Dialog dialog) {
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void onAction(final String pageAction, final String pageContent) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Example: with builder action "open", a page call onAction("", "x") gives the
                    // listener ("open", "x"). If the builder's action is "close", a page call with
                    // an empty action also closes the dialog.
                    String a = pageAction == null || pageAction.isEmpty() ? action : pageAction;
                    String c = pageContent == null || pageContent.isEmpty() ? content : pageContent;
                    if (listener != null) {
                        // The listener hears the action first; dismiss below then leads to its
                        // onDismiss.
                        listener.onAction(a, c);
                    }
                    if ("close".equals(a)) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
