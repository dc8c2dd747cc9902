package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for HMS JOS's app client: init succeeds once HMS Core is ready.
 */
public class JosAppsClient {
    /** While HMS Core is not ready, each status code queued here fails one init. */
    public static final Queue<Integer> notReady = new ConcurrentLinkedQueue<>();

    public Task<Void> init(AppParams params) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Integer status = notReady.poll();
        if (status == null) {
            source.setResult(null);
        } else {
            source.setException(new ApiException(new Status(status, "HMS Core not ready")));
        }
        return source.getTask();
    }
}
