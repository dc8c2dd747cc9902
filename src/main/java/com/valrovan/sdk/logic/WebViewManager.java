package com.valrovan.sdk.logic;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrovan.sdk.jsbridge.logic.RaffleApiAdapter;
import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.JsBridge;

/**
 * Shows the SDK's web pages in full-screen popups; each page reaches both JS adapters through
 * {@link JsBridge}.
 */
public class WebViewManager {
    /** The SDK's own web page, on the SDK backend host. */
    public static final String SDK_PAGE_URL = "https://f1.gamesdk.example/h5/sdk.html";

    private static WebViewManager sInstance;

    /** The page opened last, while it shows. */
    private volatile Dialog mDialog;

    public interface PopupCallback {
        void show();

        void dismiss();
    }

    public static synchronized WebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewManager();
        }
        return sInstance;
    }

    /** Opens the SDK's web page. */
    public void open(Activity activity) {
        openWebView(activity, SDK_PAGE_URL, null);
    }

    /** Opens a page over the activity; call on the UI thread. */
    public void openWebView(Activity activity, String url, final PopupCallback callback) {
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(new SdkApiAdapter(activity), new RaffleApiAdapter(activity)), JsBridge.NAME);
        webView.loadUrl(url);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(d -> {
            if (mDialog == dialog) {
                mDialog = null;
            }
            webView.destroy();
            if (callback != null) {
                callback.dismiss();
            }
        });
        mDialog = dialog;
        PopupManager.getInstance().show(activity, dialog);
        if (callback != null) {
            callback.show();
        }
    }

    /** Closes the page opened last. */
    public void close() {
        Dialog dialog = mDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
