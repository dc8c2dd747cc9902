/*
 * Shows a picture dialog described by JSON. show parses contentJson into PictureContent, copies
 * its fields into a PictureDialogBuilder and attaches a listener that reports each lifecycle event
 * through DialogActions to the host callback. On dismissal the host is notified first and then the
 * queue's dismiss listener, which schedules the next queued dialog. A jump reports the current
 * index and opens the popUp value as a link through ActionHandler.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.core.json.JsonParser;
import com.valrovan.sdk.notifications.core.model.PictureContent;
import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.notifications.ui.picture.PictureDialogBuilder;
import com.valrovan.sdk.notifications.ui.picture.PictureDialogListener;

/**
 * PictureDialogHelper
 * <p>
 * 图片弹窗
 */
public class PictureDialogHelper {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PictureDialogHelper instance;

    // Private constructor to prevent instantiation
    private PictureDialogHelper() {}

    // Method to get the single instance of the class
    public static PictureDialogHelper getInstance() {
        if (instance == null) {
            synchronized (PictureDialogHelper.class) {
                if (instance == null) {
                    instance = new PictureDialogHelper();
                }
            }
        }

        return instance;
    }

    public void show(final Activity activity,
                     String contentJson, final DialogQueueManager.OnDismissListener dismissListener) {
        PictureContent content = JsonParser.of(PictureContent.class).parse(contentJson);

        Logger.debug("PictureContent:" + content.toString());

        String popUp = content.getPopUp();
        String buttonName = content.getButtonName();
        int pictureIndex = content.getPictureIndex();
        String url = content.getUrl();
        PictureDialogBuilder dialog = new PictureDialogBuilder(activity);

        dialog.setPopUp(popUp)
                .setButtonName(buttonName)
                .setPictureIndex(pictureIndex)
                .setUrl(url)
                .setImageUrl(content.getImageUrl())
                .setDisplayMode(content.getDisplayMode())
                .setDialogId(content.getDialogId())
                .setListener(new PictureDialogListener() {
                    @Override
                    public void onDismiss(String dialogId, int pictureIndex, boolean isRendered, boolean isPopUp) {
                        // The host callback runs before the queue is told, so the queue cannot
                        // advance until the host call returns.
                        DialogActions.getInstance().notifyPictureDismissed(dialogId, pictureIndex, isRendered, isPopUp);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onJump(int currentIndex, String popUp) {
                        DialogActions.getInstance().jumpToPicture(currentIndex);
                        // The popUp string is used as the URI. If it is null or empty, openUri
                        // returns without acting, but the jump has already been reported.
                        ActionHandler.getInstance().openLink(activity, popUp);
                    }

                    @Override
                    public void onShow(int pictureIndex) {
                        // Only reports the shown index to the host; nothing about the queue
                        // changes.
                        DialogActions.getInstance().showPictureDialog(pictureIndex);
                    }
                })
                .build().show();
    }
}
