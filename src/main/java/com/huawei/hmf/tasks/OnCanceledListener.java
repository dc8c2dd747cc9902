/*
 * Called when a task is canceled; TaskImpl never calls it.
 */
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
