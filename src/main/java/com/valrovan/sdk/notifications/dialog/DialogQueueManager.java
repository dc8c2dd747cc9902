/*
 * Shows queued dialogs one at a time. enqueue stores a DialogInfo with a priority and immediately
 * tries showNext, which picks an entry and hands it to the native, webview or picture helper
 * according to its scene. Every helper receives the shared dismissListener, whose onDismiss clears
 * the showing flag and posts showNext to the main looper 500 ms later, so the queue advances after
 * each dismissal. The pending queue and the showing flag are shared state, and selection and
 * enqueue run under this object's monitor.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.core.NotificationCore;
import com.valrovan.sdk.notifications.core.model.DialogInfo;
import com.valrovan.sdk.core.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogQueueManager {

    private static final String TAG = "DialogQueueManager";

    // 优先级队列条目：包含弹窗与优先级，priority 越小优先级越高
    private static class QueueItem {
        final DialogInfo dialog;
        /**
         * Any non-negative priority outranks every negative one. Among non-negative values the
         * smaller wins. -1 marks a plain first-in-first-out entry.
         */
        final int priority;

        QueueItem(DialogInfo dialog) {
            // The single-argument form defaults to -1, which puts the entry in the FIFO group.
            this(dialog, -1);
        }

        QueueItem(DialogInfo dialog, int priority) {
            this.dialog = dialog;
            this.priority = priority;
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    // 单例
    private static final DialogQueueManager INSTANCE = new DialogQueueManager();
    // 弹窗队列
    private Queue<QueueItem> pending;
    // 是否正在显示弹窗
    private final AtomicBoolean showing;
    // 弹窗消失监听器
    private final OnDismissListener dismissListener;
    /**
     * Bound to the main looper, so the delayed showNext runs on the UI thread.
     */
    private Handler handler;

    private DialogQueueManager() {
        pending = new ConcurrentLinkedQueue<>();
        showing = new AtomicBoolean(false);
        // One listener instance is shared by every shown dialog; each dismissal goes through
        // scheduleNext.
        dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss() {
                scheduleNext();
            }
        };
        handler = new Handler(Looper.getMainLooper());
    }

    public static DialogQueueManager getInstance() {
        return INSTANCE;
    }

    private void scheduleNext() {
        if (handler == null) {
            return;
        }
        // The flag is cleared before the delay, so an enqueue during the 500 ms can show a dialog
        // at once; the posted showNext then sees showing true and returns.
        showing.set(false);
        // 等前一个Dialog Dismiss完成之后，延迟500ms再出发后续的操作
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, 500);
    }

    private void showNext() {
        // Fast path without taking the lock.
        if (showing.get()) {
            return;
        }

        synchronized (this) {
            // Checked again under the lock, in case another thread showed a dialog meanwhile.
            if (showing.get() || pending.isEmpty()) {
                return;
            }

            QueueItem candidate = null;
            // 遍历队列，选择 priority >= 0 且最小的项；若无匹配则按入队顺序取出
            for (QueueItem item : new ConcurrentLinkedQueue<>(pending)) {
                if (item.priority >= 0) {
                    if (candidate == null || item.priority < candidate.priority) {
                        candidate = item;
                    }
                }
            }

            if (candidate != null) {
                // QueueItem does not override equals, so this removes exactly the chosen entry
                // even if another item wraps the same DialogInfo.
                pending.remove(candidate);
                showing.set(true);
                showDialog(candidate.dialog);
                return;
            }

            // Reached only when no entry has a non-negative priority; poll takes the oldest one.
            QueueItem item = pending.poll();
            if (item != null) {
                showing.set(true);
                showDialog(item.dialog);
            }
        }
    }

    private void showDialog(DialogInfo dialog) {
        Activity activity = NotificationCore.getInstance().getCurrentActivity();

        // The entry was already removed, so this dialog is dropped. The flag is reset and the next
        // entry is tried right away in the same thread, which may re-enter the monitor. While the
        // activity stays null, each call drops one more entry until the queue is empty.
        if (activity == null) {
            Logger.warn("Activity is null, cannot show dialog");
            showing.set(false);
            showNext();
            return;
        }

        String scene = dialog.getScene();
        String contentJson = dialog.getContent();

        // The scene picks the helper. The native and webview helpers also get the action, but the
        // picture helper does not.
        if ("proto".equals(scene)) {
            Logger.debug("Native dialog.action:" + dialog.getAction());
            NativeDialogHelper.getInstance().show(activity, dialog.getAction(), contentJson, dismissListener);
        } else if ("webview".equals(dialog.getScene())) {
            Logger.debug("Webview dialog.action:" + dialog.getAction());
            WebViewDialogHelper.getInstance().show(activity, dialog.getAction(), contentJson, dismissListener);
        } else if ("picture".equals(dialog.getScene())) {
            Logger.debug("Picture dialog.action:" + dialog.getAction());
            PictureDialogHelper.getInstance().show(activity, contentJson, dismissListener);
        } else {
            Logger.warn("Unknown dialog scene: " + scene);
            // An unknown scene releases the slot through scheduleNext, so the queue resumes after
            // the delay instead of stalling.
            scheduleNext();
        }
    }

    /**
     * 清空弹窗队列
     */
    public void clear() {
        // Empties only the pending entries; a dialog already on screen and the showing flag are
        // left as they are.
        synchronized (this) {
            pending.clear();
            Logger.debug("Dialog queue cleared");
        }
    }

    /**
     * 是否包含指定scene的弹窗
     */
    public boolean contains(String scene) {
        // A null scene always reports false.
        if (scene == null) {
            return false;
        }

        synchronized (this) {
            for (QueueItem item : pending) {
                if (scene.equals(item.dialog.getScene())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Read without the lock; ConcurrentLinkedQueue.size walks the queue and may be stale while
     * other threads modify it.
     */
    public int size() {
        return pending.size();
    }

    public void enqueue(DialogInfo dialog) {
        enqueueWithPriority(dialog, -1);
    }

    /**
     * 数值越小优先级越高
     */
    public void enqueueWithPriority(DialogInfo dialog, int priority) {
        // A null dialog is ignored and nothing is queued.
        if (dialog == null) {
            return;
        }

        synchronized (this) {
            // The entry is offered and showNext runs under the same lock. If a dialog is already
            // showing, the new entry waits for a dismissal.
            pending.offer(new QueueItem(dialog, priority));
            showNext();
        }
    }

}
