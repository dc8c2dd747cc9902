package com.huawei.hmf.tasks.a;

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
public class jTest {
    @Test
    public void allOfEndsWhenEveryTaskEndsAndResultsFailWithOneFailure() {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        TaskCompletionSource<String> second = new TaskCompletionSource<>();
        List<Task<String>> tasks = Arrays.asList(first.getTask(), second.getTask());
        Task<Void> all = j.g(tasks);
        Task<List<String>> results = j.f(tasks);
        Task<List<Task<?>>> list = j.b(tasks);

        second.setResult("b");
        assertFalse(all.isSuccessful());
        first.setException(new IllegalStateException("first failed"));

        assertTrue(all.isSuccessful());
        assertFalse(results.isSuccessful());
        assertEquals(tasks, list.getResult());
    }

    @Test
    public void resultsFollowTheCollectionOrder() throws Exception {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        List<Task<String>> tasks = Arrays.asList(first.getTask(), j.a("b"));
        Task<List<String>> results = j.f(tasks);
        first.setResult("a");
        assertEquals(Arrays.asList("a", "b"), j.d(results));
    }
}
