package com.valrovan.sdk.notifications.dialog;

import com.valrovan.sdk.notifications.api.callback.NotificationCallback;
import com.valrovan.sdk.notifications.core.NotificationCore;

/**
 * DialogActions
 * <p>
 * 弹窗统一动作管理类
 */
public class DialogActions {

    private static volatile DialogActions instance;

    // 私有构造器，确保单例
    private DialogActions() {

    }

    /**
     * 获取 DialogActions 的全局单例实例。
     * <p>
     * 此方法使用 Double-Checked Locking 机制确保在多线程环境下安全地创建单例对象。
     * 第一次检查 {@code instance == null} 可避免不必要的同步块执行，提升性能；
     * 同步块内再次检查防止多个线程重复创建实例。
     *
     * @return 返回 DialogActions 的唯一实例。
     */
    public static DialogActions getInstance() {
        if (instance == null) {
            synchronized (DialogActions.class) {
                if (instance == null) {
                    instance = new DialogActions();
                }
            }
        }
        return instance;
    }

    /**
     * 通知回调当前图片弹窗已关闭。
     * <p>
     * 此方法会从注册的全局回调中获取 {@link NotificationCallback}，
     * 并调用其 {@code onDismissPictureDialog} 方法。
     * <p>
     * 注意：若当前没有注册回调（即为 null），方法将直接返回，不执行任何操作。
     */
    public void notifyPictureDismissed(String dialogId, int pictureIndex, boolean isRendered, boolean isPopUp) {
        // The callback is read on every call, so one registered or replaced later is used. With no
        // callback, the event is dropped.
        NotificationCallback callback = NotificationCore.getInstance().getConfig().getCallback();
        if (callback != null) {
            callback.onDismissPictureDialog(dialogId, pictureIndex, isRendered, isPopUp);
        }
    }

    /**
     * 设置悬浮红点显示或隐藏。
     *
     * @param visible {@code true} 显示红点；{@code false} 隐藏红点。
     */
    public void setFloatRedDotVisible(boolean visible) {
        // Called with true for "float_red_dot" button actions, and with the parsed visibility from
        // FloatRedDotHandler.
        NotificationCallback callback = NotificationCore.getInstance().getConfig().getCallback();
        if (callback != null) {
            callback.displayFloatRedDot(visible);
        }
    }

    /**
     * 通知回调图片弹窗发生跳转。
     *
     * @param index 图片的索引位置。
     */
    public void jumpToPicture(int index) {
        // Reached from picture dialog jumps, before the popUp link is opened.
        NotificationCallback callback = NotificationCore.getInstance().getConfig().getCallback();
        if (callback != null) {
            callback.jumpOnPictureDialog(index);
        }
    }

    /**
     * 打开悬浮窗。
     * <p>
     * 触发 {@link NotificationCallback#onOpenFloatingWindow()} 回调。
     */
    public void openFloatingWindow() {
        // Reached from "open_flow" actions in ActionHandler.
        NotificationCallback callback = NotificationCore.getInstance().getConfig().getCallback();
        if (callback != null) {
            callback.onOpenFloatingWindow();
        }
    }

    /**
     * 通知回调图片弹窗已展示。
     *
     * @param pictureIndex 展示的图片索引。
     */
    public void showPictureDialog(int pictureIndex) {
        // Reached when a picture dialog reports it has been shown.
        NotificationCallback callback = NotificationCore.getInstance().getConfig().getCallback();
        if (callback != null) {
            callback.onShowPictureDialog(pictureIndex);
        }
    }
}
