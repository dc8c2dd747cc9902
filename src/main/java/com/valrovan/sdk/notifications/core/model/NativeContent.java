/*
 * Holds the fields Gson fills from a native dialog's JSON. The texts start as "" so a missing key
 * reads as empty rather than null, while the three styles stay null when absent.
 */
package com.valrovan.sdk.notifications.core.model;

/** Content of a native ("proto") dialog. */
public class NativeContent {

    /** A text style: colour as "#RRGGBB" and size in sp; empty or 0 keeps the default. */
    public static class Style {
        private String color = "";
        /**
         * Stays 0 when the key is absent, since Gson leaves the float at its default.
         */
        private float size;

        public String getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }
    }

    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";
    private String toastText = "";
    private String linkUrl = "";
    private String urlScheme = "";
    /**
     * Unlike the texts, the styles have no default object, so callers must check each for null
     * before reading its colour or size.
     */
    private Style titleStyle;
    private Style contentStyle;
    private Style buttonStyle;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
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

    public Style getTitleStyle() {
        return titleStyle;
    }

    public Style getContentStyle() {
        return contentStyle;
    }

    public Style getButtonStyle() {
        return buttonStyle;
    }
}
