package com.valrovan.sdk.notifications.core.model;

/**
 * Content of a picture dialog: the picture at imageUrl, the link opened when it is tapped
 * (popUp), and the text of the dialog's button.
 */
public class PictureContent {

    private String dialogId = "";
    private int pictureIndex;
    private String imageUrl = "";
    private String url = "";
    private String popUp = "";
    private String buttonName = "";
    private String displayMode = "";

    public String getDialogId() {
        return dialogId;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPopUp() {
        return popUp;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getDisplayMode() {
        return displayMode;
    }
}
