package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.AcquireResult
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.Lease
import cz.dorvezo.libsoftphone.elevation.Privilege
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext
import java.util.EnumSet
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

/** Privileged context that resumes an acquisition request with a lease or a failure. */
internal class PrivilegeAcquireContext(
    privileges: EnumSet<Privilege>,
    private val continuation: CancellableContinuation<AcquireResult>,
    private val manager: PrivilegeAcquirer,
) : PrivilegedContext(privileges) {
    override fun onStart() {
        // Stopping is launched rather than run inline, and any failure from stop is swallowed.
        val runOnce =
            PrivilegeAcquirer.RunOnce {
                // This callback will always run on the acquire manager's scope...
                manager.scope.launch { runCatching { manager.manager.stop(this@PrivilegeAcquireContext) } }
            }

        // If the awaiting coroutine is cancelled before it receives the lease, the handler stops
        // this context itself, since no caller will release it.
        continuation.resume(Lease(privileges, runOnce)) {
            // Release the lease at most once when the request is cancelled
            runOnce()
        }
    }

    /**
     * runCatching covers resume throwing when the continuation was already resumed.
     */
    override fun onStartFailed(what: EnumSet<Privilege>, why: Throwable) {
        // Any exception thrown while resuming is caught and ignored.
        runCatching { continuation.resume(AcquireResult.Failure(what, why)) { } }
    }
}
