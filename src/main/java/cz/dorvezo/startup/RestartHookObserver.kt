package cz.dorvezo.startup

import android.content.Context

import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager

/**
 * Watches the lifecycle after a process (re)start. Once the state the previous process had
 * reached is reached again, the restart hooks of [blastocyst] are dropped and the privileged
 * manager is told that the process has settled.
 */
internal class RestartHookObserver(
    private val upgradeTarget: StartupLifecycle.State,
    private val blastocyst: ApplicationBlastocyst,
) : DefaultStartupLifecycleObserver {

    private var settled = false

    override fun onAfterNamedStateStarted(context: Context, stage: StartupLifecycle.State) {
        if (settled || !stage.isAtLeast(upgradeTarget)) {
            return
        }
        settled = true
        // Posted, so the disposal does not happen while the registry is dispatching to this
        // observer, and the privileged manager is told on the main thread.
        blastocyst.handler.post {
            LOG.info("Lifecycle reached $upgradeTarget after restart, process settled")
            blastocyst.lifecycleRegistryServiceRestartDisposable.dispose()
            blastocyst.privilegedManagerServiceRestartDisposable.dispose()
            PrivilegedManager.getInstance().notifyProcessSettledAfterRestart()
        }
    }

    private companion object {
        val LOG = Embryo.createLog(RestartHookObserver::class.java)
    }
}
