/*
 * Checks TaskExecutor.runAll: a batch of Task objects yields one result, true only when every task
 * reports true, and that result reaches its callback on the main looper's thread.
 */
package com.belravio.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /**
     * Each such task calls its callback synchronously with the fixed value, so a batch's outcome
     * depends only on the values passed in.
     */
    private static Task answering(boolean success) {
        return new Task(callback -> {
            callback.invoke(success);
            return Unit.INSTANCE;
        });
    }

    /** Runs the batch and gives what its callback got, on the thread that ran it. */
    private static List<Object> run(List<Task> tasks) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        TaskExecutor.INSTANCE.runAll(tasks, result -> {
            results.add(result);
            results.add(Thread.currentThread() == Looper.getMainLooper().getThread());
            return Unit.INSTANCE;
        });
        // Up to 200 rounds of a 5 ms sleep plus a main-looper idle, about a second, because the
        // callback may come later and need the main looper run; on timeout the list comes back
        // empty and the assertions fail.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void batchSucceedsOnlyWhenEveryTaskDoes() throws InterruptedException {
        assertEquals(Arrays.asList(true, true), run(Arrays.asList(answering(true), answering(true))));
        assertEquals(Arrays.asList(false, true), run(Arrays.asList(answering(true), answering(false), answering(true))));
    }

    @Test
    public void emptyBatchCallsBack() throws InterruptedException {
        // An empty batch still calls back, with true.
        assertEquals(Arrays.asList(true, true), run(Collections.emptyList()));
    }
}
