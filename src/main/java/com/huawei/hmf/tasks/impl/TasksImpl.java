/*
 * Static helpers build and combine Task objects, plus one instance method that runs a Callable on
 * an Executor. allOf registers one shared listener for the success, failure and cancel outcomes of
 * each task and returns a separate TaskImpl; resultsOf and tasksOf chain continueWith on that task
 * to build their lists. AwaitListener offers a latch that any single outcome releases, for code
 * that blocks until a task ends.
 */
package com.huawei.hmf.tasks.impl;

import android.os.Looper;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class TasksImpl {

    // Counts its latch down once the task succeeds, fails or is canceled.
    public static final class AwaitListener<TResult> implements OnCanceledListener, OnFailureListener,
            OnSuccessListener<TResult> {
        /**
         * A count of 1 means the first outcome releases waiters; further countDown calls do
         * nothing once the count is zero.
         */
        public final CountDownLatch latch;

        public AwaitListener() {
            this.latch = new CountDownLatch(1);
        }

        public final void onCanceled() {
            this.latch.countDown();
        }

        public final void onFailure(Exception exception) {
            this.latch.countDown();
        }

        public final void onSuccess(TResult result) {
            this.latch.countDown();
        }
    }

    // Returns the task's result, or throws with its exception when it did not succeed.
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        // The task's exception becomes the cause, so callers read it through getCause().
        throw new ExecutionException(task.getException());
    }

    // Throws when called on the main thread.
    public static void checkNotMainThread(String message) {
        // A thread with no Looper gets null from myLooper() and passes this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    // Returns a task already completed with the given result.
    public static <TResult> Task<TResult> fromResult(TResult result) {
        TaskCompletionSource taskSource = new TaskCompletionSource();
        taskSource.setResult(result);
        return taskSource.getTask();
    }

    // Returns a task that completes once every task in the collection has finished.
    public static Task<Void> allOf(Collection<? extends Task<?>> collection) {
        // An empty collection returns a task already completed with null and attaches no
        // listeners.
        if (collection.isEmpty()) {
            return fromResult(null);
        }
        // All elements are checked before any listener is added, so a null element throws without
        // leaving listeners on earlier tasks.
        for (Task task : collection) {
            if (task == null) {
                throw new NullPointerException("task can not is null");
            }
        }
        TaskImpl resultTask = new TaskImpl();
        // One listener instance is given the collection size, for example 3 for three tasks, along
        // with resultTask, which is returned here without being completed.
        AllOfListener listener = new AllOfListener(collection.size(), resultTask);
        for (Task task : collection) {
            task.addOnSuccessListener(TaskExecutors.immediate(), listener);
            task.addOnFailureListener(TaskExecutors.immediate(), listener);
            task.addOnCanceledListener(TaskExecutors.immediate(), listener);
        }
        return resultTask;
    }

    // Waits for all tasks, then collects their results.
    public static <TResult> Task<List<TResult>> resultsOf(final Collection<? extends Task<?>> collection) {
        // The continuation ignores its argument and reads each original task in the collection's
        // iteration order, so the result list follows that order.
        return allOf(collection).continueWith(new Continuation() {
                @Override
                public Object then(Task finished) throws Exception {
                    List arrayList = new ArrayList();
                    for (Task task : collection) {
                        arrayList.add(task.getResult());
                    }
                    return arrayList;
                }
            }
        );
    }

    // Waits for all tasks, then returns them as a list.
    public static Task<List<Task<?>>> tasksOf(final Collection<? extends Task<?>> collection) {
        return allOf(collection).continueWith(new Continuation() {
                @Override
                public Object then(Task finished) throws Exception {
                    // Returns the tasks themselves rather than their results, copied into a list
                    // sized to the collection.
                    List arrayList = new ArrayList(collection.size());
                    arrayList.addAll(collection);
                    return arrayList;
                }
            }
        );
    }

    // Runs the callable on the executor and completes the returned task with its outcome.
    public final <TResult> Task<TResult> callInBackground(Executor executor, final Callable<TResult> callable) {
        // If execute itself throws, for instance a RejectedExecutionException, the catch below
        // fails the returned task instead of throwing to the caller.
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        try {
            executor.execute(new Runnable() {
                public final void run() {
                    try {
                        // Only Exception subclasses from the callable are caught and become the
                        // task's failure; an Error propagates on the executor's thread.
                        taskSource.setResult(callable.call());
                    } catch (Exception exception) {
                        taskSource.setException(exception);
                    }
                }
            });
        } catch (Exception exception) {
            taskSource.setException(exception);
        }
        return taskSource.getTask();
    }
}
