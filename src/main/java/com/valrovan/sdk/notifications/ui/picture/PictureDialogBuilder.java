/*
 * Gathers the picture's address, button text, index, display mode, id and listener. build then
 * lays out a titleless Dialog with the picture at full width over one closing button, and starts
 * loading the picture at once, before the dialog is shown. A cache hit draws the picture
 * immediately; a miss downloads it on a new thread and posts the drawing back to the main thread.
 * The rendered and jumped flags, set by drawing and by a tap on the picture, are what onDismiss
 * reports, so the listener learns how the showing ended.
 */
package com.valrovan.sdk.notifications.ui.picture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.notifications.imagecache.BitmapCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A dialog showing the picture at imageUrl (loaded off the main thread, kept in one shared
 * BitmapCache) above a button named buttonName that closes it. A tap on the picture jumps to
 * popUp and closes it.
 */
public class PictureDialogBuilder {

    /**
     * Static, so every builder and dialog in the process shares it, keyed by imageUrl; a picture
     * downloaded for one dialog is drawn at once by the next dialog with the same address.
     */
    private static final BitmapCache CACHE = new BitmapCache();

    private final Activity activity;
    private String popUp;
    private String buttonName;
    private int pictureIndex;
    // The picture's page as the content gives it; the dialog itself shows imageUrl.
    private String url;
    private String imageUrl;
    private String displayMode;
    private String dialogId;
    private PictureDialogListener listener;
    /**
     * These flags belong to the builder, not to one dialog, so every dialog built from the same
     * builder reads and writes the same two flags.
     */
    private boolean rendered;
    private boolean jumped;

    public PictureDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public PictureDialogBuilder setPopUp(String popUp) {
        this.popUp = popUp;
        return this;
    }

    public PictureDialogBuilder setButtonName(String buttonName) {
        this.buttonName = buttonName;
        return this;
    }

    public PictureDialogBuilder setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
        return this;
    }

    public PictureDialogBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PictureDialogBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /** "crop" fills the view and crops; anything else fits the whole picture. */
    public PictureDialogBuilder setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public PictureDialogBuilder setDialogId(String dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public PictureDialogBuilder setListener(PictureDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final ImageView image = new ImageView(activity);
        // Together with the wrap-content height given below, this lets the view resize to the
        // picture's aspect ratio.
        image.setAdjustViewBounds(true);
        // The match is exact and case-sensitive, so "Crop" or a null mode gives FIT_CENTER.
        image.setScaleType("crop".equals(displayMode) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so that the onDismiss which follows reports isPopUp as true.
                // A tap counts even before the picture has loaded, because the empty view still
                // takes clicks.
                jumped = true;
                if (listener != null) {
                    listener.onJump(pictureIndex, popUp);
                }
                dialog.dismiss();
            }
        });
        root.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button button = new Button(activity);
        button.setText(buttonName);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching jumped, so onDismiss reports isPopUp as false unless an
                // earlier tap set it.
                dialog.dismiss();
            }
        });
        root.addView(button);
        dialog.setContentView(root);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow(pictureIndex);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    // rendered is still false here when the download is running or has failed,
                    // which is how a dialog closed over an empty picture shows up.
                    listener.onDismiss(dialogId, pictureIndex, rendered, jumped);
                }
            }
        });
        load(image);
        return dialog;
    }

    private void load(final ImageView image) {
        // The address is captured now, so a later setImageUrl does not change this load.
        final String key = imageUrl;
        Bitmap cached = CACHE.getBitmap(key);
        if (cached != null) {
            render(image, cached);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(key);
                // A failed download ends the thread with nothing drawn; the view stays empty and
                // rendered stays false.
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached on the worker thread before the post, so it is kept even if
                // the dialog closed in the meantime.
                CACHE.addBitmap(key, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        render(image, bitmap);
                    }
                });
            }
        }, "picture-dialog").start();
    }

    /**
     * Runs only on the main thread: directly from build on a cache hit, or through the posted task
     * after a download.
     */
    private void render(ImageView image, Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        rendered = true;
    }

    private static Bitmap download(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Each timeout is 10000 ms: connecting may wait up to 10 seconds and each read up to
            // another 10, after which an IOException ends the load.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the data is not an image it can decode, and load
                // treats that null like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.warn("Picture not loaded from " + address + ": " + e);
            return null;
        }
    }
}
