/*
 * Shows a WebView dialog from JSON. show parses contentJson into WebViewContent, skips display
 * when the Activity is finishing, and otherwise configures a WebViewDialogBuilder with the url,
 * sizes, title, dialog id and the raw JSON. Actions raised by the page arrive as an alias plus a
 * fresh JSON string. The listener parses that string with the same parser, maps it to the matching
 * toast text, link or scheme, and hands it to ActionHandler. Dismissal is forwarded to the queue's
 * dismiss listener.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.core.json.JsonParser;
import com.valrovan.sdk.notifications.core.model.WebViewContent;
import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.notifications.ui.webview.WebViewDialogBuilder;
import com.valrovan.sdk.notifications.ui.webview.WebViewDialogListener;

/**
 * WebViewDialogHelper
 * <p>
 * Webview 弹窗
 */
public class WebViewDialogHelper {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile WebViewDialogHelper instance;

    // Private constructor to prevent instantiation from outside
    private WebViewDialogHelper() {}

    // Getter method to return the single instance of the class
    public static WebViewDialogHelper getInstance() {
        if (instance == null) {
            synchronized (WebViewDialogHelper.class) {
                if (instance == null) {
                    instance = new WebViewDialogHelper();
                }
            }
        }

        return instance;
    }

    public void show(final Activity activity, final String action,
                     String contentJson, final DialogQueueManager.OnDismissListener dismissListener) {
        // Final so that the anonymous listener can reuse the same parser for every page action.
        final JsonParser<WebViewContent> helper = JsonParser.of(WebViewContent.class);
        WebViewContent content = helper.parse(contentJson);
        Logger.debug("WebViewContent:" + content.toString());

        String url = content.getUrl();
        // Checked after parsing. This returns without building a dialog and without calling
        // dismissListener.
        if (activity.isFinishing()) {
            Logger.warn("activity is finishing !!!!");
            return;
        }

        // The whole original JSON is handed to the builder through setContent, in addition to the
        // fields extracted from it.
        new WebViewDialogBuilder(activity)
                .setUrl(url)
                .setAction(action)
                .setContent(contentJson)
                .setHeight(content.getHeight())
                .setWidth(content.getWidth())
                .setTitle(content.getTitle())
                .setDialogId(content.getDialogId())
                .setListener(new WebViewDialogListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onAction(String action, String contentJson) {
                        // The action and contentJson parameters shadow the outer ones, so the
                        // mapping uses the values sent with this page event.
                        WebViewContent c = helper.parse(contentJson);

                        // Aliases not mapped below, such as "open_flow", pass "" to handleAction.
                        String actionVal = "";
                        int idx = -1;
                        switch (action) {
                            case "toast":
                                idx = 0;
                                break;
                            case "open_link":
                                idx = 1;
                                break;
                            case "url_scheme":
                                idx = 2;
                                break;
                        }

                        switch (idx) {
                            case 0:
                                actionVal = c.getToastText();
                                break;
                            case 1:
                                actionVal = c.getLinkUrl();
                                break;
                            case 2:
                                actionVal = c.getUrlScheme();
                                break;
                        }

                        // Example: "open_link" maps to idx 1, so c.getLinkUrl() is opened by
                        // ActionHandler with an ACTION_VIEW intent.
                        ActionHandler.getInstance().handleAction(activity, action, actionVal);
                    }
                })
                .build().show();
    }

}
