package cz.dorvezo.reset

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlin.time.Duration

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface Terminator : ApplicationServices.Service {
    /**
     * Starts a death loop running for [timeout] duration.
     *
     * Use either this or [killProcess].
     */
    fun startDeathLoop(
        timeout: Duration,
        onObituaryWritten: () -> Unit,
    )

    /**
     * Tries to finish all app tasks.
     */
    fun finishAllAppTasks()

    /**
     * Clears application user data.
     */
    fun clearApplicationUserData()

    /**
     * Kills the process. Use either this or [startDeathLoop].
     */
    fun killProcess()

    /**
     * Restarts the process.
     */
    fun restartProcess()

    /**
     * Registers a callback that runs before the process dies.
     */
    fun addBeforeProcessDeathListener(listener: BeforeProcessDeathListener): Disposable

    fun interface BeforeProcessDeathListener {
        /**
         * Called before the process is ended, whether by killProcess or by startDeathLoop.
         */
        fun onBeforeProcessDeath()
    }
}
