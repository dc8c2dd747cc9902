/*
 * Builds and shows a native dialog from a JSON payload. show parses contentJson into
 * NativeContent, picks the action value that matches the action alias, and configures a
 * NativeDialogBuilder as non-cancelable. Its listener calls the queue's dismiss listener when the
 * dialog is dismissed, and routes each button action and url to ActionHandler.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.core.json.JsonParser;
import com.valrovan.sdk.notifications.core.model.NativeContent;
import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.notifications.ui.nativedialog.NativeDialogBuilder;
import com.valrovan.sdk.notifications.ui.nativedialog.NativeDialogListener;

/**
 * NativeDialogHelper
 * <p>
 * 原生弹窗
 */
public class NativeDialogHelper {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile NativeDialogHelper instance;

    // 私有构造函数，防止外部实例化
    private NativeDialogHelper() {}

    /**
     * 获取单例实例
     * <p>
     * 使用双重校验锁（Double Check Locking）来确保在多线程环境下
     * 实例的唯一性和安全性。
     *
     * @return NativeDialogHelper 的唯一实例
     */
    public static NativeDialogHelper getInstance() {
        if (instance == null) {
            synchronized (NativeDialogHelper.class) {
                if (instance == null) {
                    instance = new NativeDialogHelper();
                }
            }
        }

        return instance;
    }

    /**
     * contentJson holds the JSON text that is parsed into NativeContent.
     */
    public void show(final Activity mActivity, final String action,
                     String contentJson, final DialogQueueManager.OnDismissListener dismissListener) {
        NativeContent content = JsonParser.of(NativeContent.class).parse(contentJson);

        Logger.debug("NativeContent:" + content.toString());

        final String leftText = content.getLeftText();
        final String rightText = content.getRightText();
        final String title = content.getTitle();
        final String content_ = content.getContent();

        // Stays empty for aliases other than the three mapped below; for example "open_flow"
        // reaches the builder with "".
        String actionVal = "";
        int idx = -1;

        // Example: action "url_scheme" maps to idx 2, so actionVal comes from getUrlScheme.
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
                actionVal = content.getToastText();
                break;
            case 1:
                actionVal = content.getLinkUrl();
                break;
            case 2:
                actionVal = content.getUrlScheme();
                break;
        }

        NativeDialogBuilder dialog = new NativeDialogBuilder(mActivity);
        // Empty content, left text and right text are passed as null; for example a payload with
        // leftText "" gives setLeftText(null). The title is passed unchanged.
        dialog.setTitle(title)
                .setContent(content_.isEmpty() ? null : content_)
                .setLeftText(leftText.isEmpty() ? null : leftText)
                .setRightText(rightText.isEmpty() ? null : rightText)
                .setCancelable(false)
                .setTitleStyle(content.getTitleStyle())
                .setContentStyle(content.getContentStyle())
                .setButtonStyle(content.getButtonStyle())
                .setAction(action)
                .setActionValue(actionVal)
                .setListener(new NativeDialogListener() {
                    @Override
                    public void onDismiss() {
                        // A null dismissListener is tolerated, so the dialog can also be shown
                        // outside the queue.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onAction(String buttonAction, String url) {
                        // Uses the action and url reported by the pressed button, which may differ
                        // from the dialog-level action and value computed above.
                        ActionHandler.getInstance().handleAction(mActivity, buttonAction, url);
                    }
                }).build().show();
    }
}
