package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.i;

/**
 * The producer side of a task: completes it once, with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final i<TResult> task = new i<>();

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public Task<TResult> getTask() {
        return task;
    }
}
