/*
 * finish records the single outcome under the lock, takes the queued dispatches, and runs them
 * outside the lock. whenComplete wraps every listener action in a dispatch to that listener's
 * executor, then either queues it or runs it at once. Success and failure listeners both use the
 * same completion hook, filtered by isSuccessful. continueWith creates a new task and completes it
 * from the continuation's outcome.
 */
package com.huawei.hmf.tasks.impl;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The task implementation. It completes once; listeners added before that wait, listeners added
 * after it run at once on their executor. Nothing cancels it, so canceled listeners never run.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Each entry hands one listener action to its executor. The list is emptied when the task
     * finishes.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void setResult(TResult value) {
        finish(value, null);
    }

    public void setException(Exception failure) {
        finish(null, failure);
    }

    /**
     * Any second completion throws IllegalStateException. Listeners run after the lock is
     * released, so their executors run while the task is not locked.
     */
    private void finish(TResult value, Exception failure) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    /**
     * Checking and queueing happen under one lock. A listener is either copied by finish or sees
     * the task complete and dispatches itself, so it is never lost or run twice.
     */
    private Task<TResult> whenComplete(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                pending.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }

    @Override
    public synchronized boolean isSuccessful() {
        // setException(null) records no exception, so that task counts as successful.
        return complete && exception == null;
    }

    @Override
    public synchronized TResult getResult() {
        // Before completion, getResult returns null rather than throwing.
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return whenComplete(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(executor, () -> {
            if (!isSuccessful()) {
                listener.onFailure(getException());
            }
        });
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return this;
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return whenComplete(executor, () -> listener.onComplete(this));
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        // The continuation runs on the thread that completes this task, or on the caller's thread
        // if the task is already complete. If the continuation throws, the next task fails with
        // that exception; for example, calling getResult on a failed task throws a
        // RuntimeException that fails the next task.
        whenComplete(TaskExecutors.immediate(), () -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }
}
