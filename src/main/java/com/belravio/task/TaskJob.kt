/*
 * Runs one task for TaskExecutor and records its completion in state shared with every other job
 * of the same batch. Each completion callback ANDs its result into the shared flag and increments
 * the shared counter. The job whose completion makes the counter equal the batch size posts the
 * user callback, with the combined flag, through the handler.
 */
package com.belravio.task

import android.os.Handler
import com.belravio.Logger
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

private const val TAG = "AsyncJoin"

internal class TaskJob(private val task: Task,
                              private val executor: ExecutorService,
                              @Suppress("MemberVisibilityCanBePrivate")
                              private val allSucceeded: Ref.BooleanRef,
                              private val countdown: Ref.IntRef,
                              private val tasks: List<Task>,
                              private val handler: Handler,

                              /**
                               * Invoked when all the tasks have finished.
                               *
                               * Receives as parameter [allSucceeded] and is
                               * `true` when all the [Task]s completed their job
                               * successfully. `false` otherwise.
                               */
                              private val callback: (allSucceeded: Boolean) -> Unit)
    : Runnable {
    override fun run() {
        task.work { result ->
            Logger.logInfo(TAG, "currentThread: ${Thread.currentThread().name}")
            // A single false keeps the flag false for the rest of the batch, so the results true,
            // false, true end as false.
            allSucceeded.element = result && allSucceeded.element
            countdown.element++
            Logger.logInfo(TAG, "countdown: ${countdown.element}")
            if (countdown.element == tasks.size) {
                handler.post { callback(allSucceeded.element) }
            }
        }
    }
}
