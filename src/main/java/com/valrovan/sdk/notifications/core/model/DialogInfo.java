package com.valrovan.sdk.notifications.core.model;

/**
 * One queued dialog: its scene ("proto", "webview" or "picture"), its action, and the scene's
 * content as JSON text.
 */
public class DialogInfo {

    private final String scene;
    private final String action;
    private final String content;

    public DialogInfo(String scene, String action, String content) {
        this.scene = scene;
        this.action = action;
        this.content = content;
    }

    public String getScene() {
        return scene;
    }

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }
}
