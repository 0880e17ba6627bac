/*
 * Builds a single-thread executor whose one worker thread carries the given name, normal priority
 * and the given handler for uncaught exceptions.
 */
package cz.dorvezo.commons

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorUtils {
    fun createSingleThreadExecutor(threadName: String, uncaughtExceptionHandler: Thread.UncaughtExceptionHandler): Executor {
        return Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, threadName).apply {
                priority = Thread.NORM_PRIORITY
                this.uncaughtExceptionHandler = uncaughtExceptionHandler
            }
        }
    }
}
