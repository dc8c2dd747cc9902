package com.huawei.hmf.tasks.impl;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Counts the tasks of an all-of down, whatever way each ends, and completes the result task with
 * null once every one has ended.
 */
public final class AllOfListener implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    private final TaskImpl<Void> result;
    private int remaining;

    public AllOfListener(int count, TaskImpl<Void> result) {
        this.remaining = count;
        this.result = result;
    }

    private void ended() {
        synchronized (this) {
            if (--remaining != 0) {
                return;
            }
        }
        result.setResult(null);
    }

    @Override
    public void onSuccess(Object value) {
        ended();
    }

    @Override
    public void onFailure(Exception exception) {
        ended();
    }

    @Override
    public void onCanceled() {
        ended();
    }
}
