/*
 * Answers rationale queries by forwarding to the process-wide permission request launcher, but
 * only once the process lifecycle has reached STARTED.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import cz.dorvezo.lifecycle.ProcessPermissionRequestLauncherOwner
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

// Resolves permission rationale through the process-wide permission request launcher
@Singleton
internal class ProcessRationaleResolver @Inject constructor(
    @ApplicationContext private val context: Context,
) : RationaleResolver {
    /**
     * Returns null before STARTED, so callers must treat null as undetermined. True or false comes
     * straight from the launcher.
     */
    override fun shouldShowRationale(id: String): Boolean? {
        // Only answerable while the process is at least started
        if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return null

        // The cast is needed because ProcessPermissionRequestLauncherOwner.of takes an
        // Application.
        return ProcessPermissionRequestLauncherOwner.of(context.applicationContext as Application)
            .permissionRequestLauncher.shouldShowRequestPermissionRationale(id)
    }
}
