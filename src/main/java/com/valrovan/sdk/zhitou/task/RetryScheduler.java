package com.valrovan.sdk.zhitou.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, a given number of times, one schedule per key.
 * Scheduling a key again replaces its earlier schedule.
 */
public class RetryScheduler {
    private static final RetryScheduler instance = new RetryScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The current schedule's token per key; its pending message carries the same token. */
    private final Map<String, Object> tokens = new HashMap<>();

    public interface ScheduleTask {
        void schedule();
    }

    public static RetryScheduler getInstance() {
        return instance;
    }

    public synchronized void schedule(String key, long delayMillis, int times, ScheduleTask task) {
        cancel(key);
        Object token = new Object();
        tokens.put(key, token);
        post(key, token, delayMillis, times, task);
    }

    private void post(String key, Object token, long delayMillis, int timesLeft, ScheduleTask task) {
        Message message = Message.obtain(handler, () -> {
            synchronized (this) {
                if (tokens.get(key) != token) {
                    return;
                }
                if (timesLeft <= 1) {
                    tokens.remove(key);
                } else {
                    post(key, token, delayMillis, timesLeft - 1, task);
                }
            }
            task.schedule();
        });
        message.obj = token;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public synchronized void cancel(String key) {
        Object token = tokens.remove(key);
        if (token != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }

    public synchronized void cancelAll() {
        for (Object token : tokens.values()) {
            handler.removeCallbacksAndMessages(token);
        }
        tokens.clear();
    }
}
