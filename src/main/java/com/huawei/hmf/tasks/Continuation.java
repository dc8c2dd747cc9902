/*
 * Maps a finished task to a value; throwing fails the chained task.
 */
package com.huawei.hmf.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
