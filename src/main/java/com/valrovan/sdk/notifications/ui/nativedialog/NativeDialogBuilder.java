/*
 * Collects the dialog's texts, styles, action and listener through chained setters; build then
 * lays out an optional title, an optional text and a row of buttons inside a titleless Dialog.
 * Texts, styles and the cancel flag are read once, during build. The action, action value and
 * listener are read only when a button is pressed or the dialog closes, so setters called after
 * build still change what the listener receives. When the right button closes the dialog, the
 * listener hears onAction before onDismiss.
 */
package com.valrovan.sdk.notifications.ui.nativedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.notifications.core.model.NativeContent;

/**
 * A plain dialog with a title, a text and up to two buttons: the left one closes, the right one
 * runs the dialog's action and closes. A null text hides its view, except that a dialog with neither
 * button text gets the right button, worded "OK".
 */
public class NativeDialogBuilder {

    private final Activity activity;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * Defaults to true, so back closes the dialog unless setCancelable(false) is called; the
     * buttons close it either way.
     */
    private boolean cancelable = true;
    private NativeContent.Style titleStyle;
    private NativeContent.Style contentStyle;
    private NativeContent.Style buttonStyle;
    private String action;
    private String actionValue;
    private NativeDialogListener listener;

    public NativeDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public NativeDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NativeDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public NativeDialogBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public NativeDialogBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public NativeDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NativeDialogBuilder setTitleStyle(NativeContent.Style titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public NativeDialogBuilder setContentStyle(NativeContent.Style contentStyle) {
        this.contentStyle = contentStyle;
        return this;
    }

    public NativeDialogBuilder setButtonStyle(NativeContent.Style buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

    public NativeDialogBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public NativeDialogBuilder setActionValue(String actionValue) {
        this.actionValue = actionValue;
        return this;
    }

    public NativeDialogBuilder setListener(NativeDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp turned into pixels and truncated: at density 2.0 this is 32 px, and at 1.33 it is
        // 21 px. It pads the whole layout and the space above and below the text.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // The title is skipped when it is null or empty, but the text below is skipped only when
        // it is null, so an empty text still adds a padded, blank view.
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            // style runs after the default size of 18 is set, so a style size above zero replaces
            // it.
            root.addView(style(titleView, titleStyle));
        }
        if (content != null) {
            TextView contentView = new TextView(activity);
            contentView.setText(content);
            contentView.setPadding(0, pad, 0, pad);
            root.addView(style(contentView, contentStyle));
        }
        LinearLayout buttons = new LinearLayout(activity);
        // END gravity pushes the buttons to the trailing edge of the row; the left button is added
        // first, so it sits before the right one.
        buttons.setGravity(Gravity.END);
        if (leftText != null) {
            buttons.addView(button(leftText, dialog, false));
        }
        // With neither text the right button still shows, worded "OK", so the dialog can close.
        if (rightText != null || leftText == null) {
            buttons.addView(button(rightText != null ? rightText : activity.getString(android.R.string.ok), dialog, true));
        }
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Builds one button with the shared button style; runsAction is true only for the right
     * button, so the left one just dismisses.
     */
    private Button button(String text, final Dialog dialog, final boolean runsAction) {
        Button button = new Button(activity);
        button.setText(text);
        style(button, buttonStyle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action and actionValue are passed on unchanged and are null if their setters
                // were never called.
                if (runsAction && listener != null) {
                    listener.onAction(action, actionValue);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    /**
     * Applies a style to any TextView, Button included, and returns the same view so it can be
     * used inside addView. A null style, a null or empty color, and a size of zero or less each
     * leave the view's current value.
     */
    private static TextView style(TextView view, NativeContent.Style style) {
        if (style != null) {
            if (style.getColor() != null && !style.getColor().isEmpty()) {
                // parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name and
                // throws IllegalArgumentException on anything else, which build does not catch.
                view.setTextColor(Color.parseColor(style.getColor()));
            }
            if (style.getSize() > 0) {
                // setTextSize with one argument takes scaled pixels, so a size of 14 becomes 14
                // sp.
                view.setTextSize(style.getSize());
            }
        }
        return view;
    }
}
