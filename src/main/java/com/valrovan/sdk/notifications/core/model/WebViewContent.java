package com.valrovan.sdk.notifications.core.model;

/** Content of a web view dialog: the page, its size in dp (0 fills) and the action values. */
public class WebViewContent {

    private String dialogId = "";
    private String url = "";
    private String title = "";
    private int width;
    private int height;
    private String toastText = "";
    private String linkUrl = "";
    private String urlScheme = "";

    public String getDialogId() {
        return dialogId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getToastText() {
        return toastText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getUrlScheme() {
        return urlScheme;
    }
}
