package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    /**
     * Runs on the calling thread.
     */
    public static Executor immediate() {
        return IMMEDIATE;
    }

    /**
     * Posts to the main thread.
     */
    public static Executor uiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
