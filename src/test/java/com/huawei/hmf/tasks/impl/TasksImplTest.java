/*
 * Tests how TasksImpl combines a list of tasks through allOf, resultsOf and tasksOf, each built
 * before any task has finished.
 */
package com.huawei.hmf.tasks.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksImplTest {
    @Test
    public void allOfEndsWhenEveryTaskEndsAndResultsFailWithOneFailure() {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        TaskCompletionSource<String> second = new TaskCompletionSource<>();
        List<Task<String>> tasks = Arrays.asList(first.getTask(), second.getTask());
        Task<Void> all = TasksImpl.allOf(tasks);
        Task<List<String>> results = TasksImpl.resultsOf(tasks);
        Task<List<Task<?>>> list = TasksImpl.tasksOf(tasks);

        second.setResult("b");
        // allOf stays unfinished while the first task is still pending.
        assertFalse(all.isSuccessful());
        first.setException(new IllegalStateException("first failed"));

        // allOf only waits for every task to end, so one failure still leaves it successful, while
        // resultsOf fails.
        assertTrue(all.isSuccessful());
        assertFalse(results.isSuccessful());
        // tasksOf yields the same tasks in the same order.
        assertEquals(tasks, list.getResult());
    }

    @Test
    public void resultsFollowTheCollectionOrder() throws Exception {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        List<Task<String>> tasks = Arrays.asList(first.getTask(), TasksImpl.fromResult("b"));
        Task<List<String>> results = TasksImpl.resultsOf(tasks);
        // The first task ends after the already finished second one, yet the results keep the
        // list's order.
        first.setResult("a");
        assertEquals(Arrays.asList("a", "b"), TasksImpl.getResult(results));
    }
}
