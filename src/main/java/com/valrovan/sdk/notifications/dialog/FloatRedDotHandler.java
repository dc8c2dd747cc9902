/*
 * Applies a "float_red_dot" DialogInfo by parsing its JSON content into FloatRedDotContent and
 * passing the visible flag to DialogActions, which forwards it to the registered host callback.
 */
package com.valrovan.sdk.notifications.dialog;

import com.valrovan.sdk.notifications.core.json.JsonParser;
import com.valrovan.sdk.notifications.core.model.DialogInfo;
import com.valrovan.sdk.notifications.core.model.FloatRedDotContent;

/**
 * FloatRedDotHandler
 * <p>
 * 处理悬浮红点相关的操作
 */
public class FloatRedDotHandler {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile FloatRedDotHandler instance;

    // Private constructor to ensure only one instance of FloatRedDotHandler
    private FloatRedDotHandler() {}

    // Method to get the single instance of the class
    public static FloatRedDotHandler getInstance() {
        if (instance == null) {
            synchronized (FloatRedDotHandler.class) {
                if (instance == null) {
                    instance = new FloatRedDotHandler();
                }
            }
        }

        return instance;
    }

    public void onAction(DialogInfo dialog) {
        // Only "float_red_dot" is acted on; any other action is ignored.
        switch (dialog.getAction()) {
            case "float_red_dot":
                handleFloatRedDot(dialog.getContent());
                break;
        }
    }

    private void handleFloatRedDot(String contentJson) {
        // Unlike the ActionHandler path, which always shows the dot, the parsed flag here can hide
        // it as well.
        FloatRedDotContent content = JsonParser.of(FloatRedDotContent.class).parse(contentJson);
        DialogActions.getInstance().setFloatRedDotVisible(content.isVisible());
    }
}
