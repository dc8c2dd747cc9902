package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.impl.TasksImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    /**
     * Runs the callable on the executor; the task completes with its result or its exception.
     */
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        return new TasksImpl().callInBackground(executor, callable);
    }
}
