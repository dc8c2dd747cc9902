package com.valrovan.sdk.notifications.ui.picture;

public interface PictureDialogListener {

    /**
     * Reported on every close; isRendered tells whether the picture was shown, isPopUp whether
     * the dialog closed through a tap on the picture.
     */
    void onDismiss(String dialogId, int pictureIndex, boolean isRendered, boolean isPopUp);

    /** The picture was tapped; popUp is the link to open. */
    void onJump(int index, String popUp);

    void onShow(int index);
}
