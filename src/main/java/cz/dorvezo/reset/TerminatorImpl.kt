/*
 * Ends, restarts or wipes the app process on request. killProcess and restartProcess first call
 * prepareForProcessTermination, which resets startup state, runs the before-death listeners and
 * stops the elevation and privileged managers. Both then finish the app's tasks. Restart runs on
 * lifecycleScope, and if rebirth fails or exceeds its timeout it falls back to System.exit.
 * clearApplicationUserData and startDeathLoop also run the listeners, and the death loop keeps the
 * handle returned by Instance.State.
 */
package cz.dorvezo.reset

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.jakewharton.processphoenix.ProcessPhoenix

import cz.dorvezo.ali.Log
import cz.dorvezo.android.routes.ApplicationTask
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo

import java.util.concurrent.CancellationException

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class TerminatorImpl : ApplicationServices.ServiceImpl(), Terminator {

    companion object {
        private val LOG = Log(TerminatorImpl::class.java)
    }

    /**
     * Listeners run at most once, because triggering copies and clears this list, so a later death
     * path in the same process finds it empty.
     */
    private val processDeathListeners: MutableList<Terminator.BeforeProcessDeathListener> =
        mutableListOf<Terminator.BeforeProcessDeathListener>()

    /**
     * Starts as an already disposed handle until startDeathLoop replaces it with the one from
     * requestTermination.
     */
    private var terminationHandle: Disposable

    init {
        terminationHandle = Disposable.disposed()
    }

    override fun killProcess() {
        LOG.info("Killing process")
        // The returned handle is dropped, because the process exits below before it could be
        // released.
        ElevationStateManager.getInstance().requestElevationHandle("terminator-kill")
        prepareForProcessTermination()
        finishAllAppTasks()
        System.exit(0)

        // System.exit is not expected to return
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    override fun restartProcess() {
        LOG.info("Restarting process")
        // The handle is disposed in the finally block when the coroutine ends without the process
        // exiting, for example on cancellation.
        val handle =
            ElevationStateManager.getInstance().requestElevationHandle("terminator-restart")
        prepareForProcessTermination()
        lifecycleScope.launch {
            try {
                restartProcess(timeOut = 20.seconds)
            } finally {
                handle.dispose()
            }
        }
    }

    /**
     * With the default 20 seconds, if the old process is still alive after finishing tasks and
     * triggering rebirth, withTimeout throws and the process is killed instead.
     */
    protected suspend fun restartProcess(
        timeOut: Duration = 20.seconds,
        intent: Intent? = null,
    ) {
        try {
            coroutineScope {
                withTimeout(timeOut) {
                    finishAllAppTasks()
                    ProcessPhoenix.triggerRebirth(
                        this@TerminatorImpl,
                        intent
                            ?: ApplicationTask.Main.createIntent(
                                this@TerminatorImpl
                            )
                    )

                    // ProcessPhoenix starts the new process and ends this one, so the coroutine
                    // waits here. If the timeout elapses first, the process is killed instead.
                    awaitCancellation()
                }
            }
        } catch (te: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so it must be
            // caught first. Otherwise a timeout would only be logged and the process would stay
            // alive.
            killAfterFailedRestart("Restart process timed out, falling back to killing it")
        } catch (ce: CancellationException) {
            // Any other cancellation, such as lifecycleScope ending, is only logged, and no
            // fallback kill follows.
            LOG.info("Restart process cancelled")
        } catch (t: Throwable) {
            killAfterFailedRestart("Failed to restart process, falling back to killing it")
        }
    }

    /**
     * Returns Nothing, so the catch branches that call it need no value of their own.
     */
    private fun killAfterFailedRestart(reason: String): Nothing {
        LOG.error(reason)
        finishAllAppTasks()
        System.exit(0)

        // System.exit is not expected to return
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    override fun clearApplicationUserData() {
        LOG.info("Clearing application user data")
        triggerBeforeProcessDeathListeners()
        finishAllAppTasks()
        // Nothing is cleared if the ActivityManager lookup returns null.
        ContextCompat.getSystemService(this, ActivityManager::class.java)?.clearApplicationUserData()
    }

    override fun startDeathLoop(
        timeout: Duration,
        onObituaryWritten: () -> Unit,
    ) {
        LOG.info("Starting death loop, timeout=$timeout")
        triggerBeforeProcessDeathListeners()
        // The Duration is passed as whole milliseconds, so 1.5 seconds becomes 1500.
        terminationHandle = Instance.State.requestTermination(timeout.inWholeMilliseconds) {
            onObituaryWritten()
        } as Disposable
    }

    override fun addBeforeProcessDeathListener(listener: Terminator.BeforeProcessDeathListener): Disposable {
        processDeathListeners.add(listener)
        return Disposable.fromRunnable { processDeathListeners.remove(listener) }
    }

    private fun triggerBeforeProcessDeathListeners() {
        LOG.info("Triggering ${processDeathListeners.size} before-process-death listeners")
        // An exception from one listener ends the loop there. The remaining listeners do not run,
        // and because the list is already cleared they are not retried.
        runCatching {
            val listeners = processDeathListeners.toList()
            processDeathListeners.clear()
            listeners.forEach { it.onBeforeProcessDeath() }
        }
    }

    protected fun prepareForProcessTermination() {
        LOG.info("Preparing for process termination")
        // Each step has its own runCatching, so a failure in one does not skip the next.
        runCatching {
            Embryo.startupHandler.lifecycle.resetResetState()
        }
        triggerBeforeProcessDeathListeners()
        runCatching {
            ElevationStateManager.getInstance().forceStop()
        }
        runCatching {
            PrivilegedManager.getInstance().stopAll()
        }
    }

    override fun finishAllAppTasks() {
        LOG.info("Finishing all app tasks")
        runCatching {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Every task the app owns is finished and removed, and if no ActivityManager is
            // returned nothing happens.
            activityManager?.appTasks?.forEach { it.finishAndRemoveTask() }
        }
    }

}
