package com.belravio.task

import android.os.Handler
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * Tasks executor. Takes [Task]s for a [List] and executes them.
 *
 * When all the [Task]s have finished the [callback] is invoked.
 *
 * If any of the [Task] fails, the full batch is considered failed
 * (see [callback] documentation).
 */
object TaskExecutor {
    fun runAll(tasks: List<Task>, callback: (result: Boolean) -> Unit) {
        // Handler() binds to the calling thread's Looper, so runAll must be called on a thread
        // that has one; the final callback is posted there.
        val handler = Handler()
        // Shared between all jobs so that the last finished task can trigger the callback
        val countdown = Ref.IntRef()
        countdown.element = 0
        // A single worker thread runs the jobs one after another, in list order.
        val executor = Executors.newSingleThreadExecutor()
        val allSucceeded = Ref.BooleanRef()
        allSucceeded.element = true
        // With no tasks nothing fails: the callback is posted at once.
        if (tasks.isEmpty()) handler.post { callback(allSucceeded.element) }
        for (task in tasks) {
            executor.submit(
                    TaskJob(
                            task = task,
                            executor = executor,
                            allSucceeded = allSucceeded,
                            countdown = countdown,
                            tasks = tasks,
                            handler = handler,
                            callback = callback
                    )
            )
        }
        // Shutdown only stops new submissions; already queued jobs still run.
        executor.shutdown()
    }
}
