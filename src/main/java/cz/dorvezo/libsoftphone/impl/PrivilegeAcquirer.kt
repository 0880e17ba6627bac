/*
 * Acquires privileges by suspending the caller while the privileged manager starts a
 * PrivilegeAcquireContext on the main dispatcher. The context receives the caller's continuation
 * and this acquirer. This class resumes the continuation itself only with a Failure, either when
 * start returns an unsuccessful result or when it throws. The work runs in a main-dispatcher scope
 * that the acquirer owns.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.elevation.Privilege
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.AcquireResult
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class PrivilegeAcquirer(
    private val _instance: PrivilegedManager
) : PrivilegedManagerKt {

    /** Runs [block] at most once. */
    class RunOnce(
        private val block: () -> Unit
    ) : () -> Unit {
        private val ran = AtomicBoolean(false)
        override fun invoke() {
            // compareAndSet lets only the first invoke, across all threads, run block; every later
            // call does nothing.
            if (ran.compareAndSet(false, true)) {
                block()
            }
        }
    }

    internal val scope = CoroutineScope(Dispatchers.Main + Job())

    /** The privileged manager the contexts are started and stopped on. */
    internal val manager: PrivilegedManager get() = _instance

    override suspend fun acquire(
        leasePrivileges: EnumSet<Privilege>
    ): AcquireResult = suspendCancellableCoroutine { cont ->
        scope.launch {
            // An exception thrown by start becomes a Failure that carries it, instead of escaping
            // the launched coroutine.
            runCatching {
                _instance.start {
                    PrivilegeAcquireContext(
                        privileges = leasePrivileges,
                        continuation = cont,
                        manager = this@PrivilegeAcquirer
                    )
                }
            }.fold(
                onSuccess = { acquireResult ->
                    if (!acquireResult.isSuccess) {
                        // Resuming a continuation that has already been resumed throws;
                        // runCatching discards that exception, so the earlier resume stands.
                        runCatching {
                            // A successful result resumes nothing here; a failed result with no
                            // error is reported with a generic Exception.
                            cont.resume(
                                value = AcquireResult.Failure(
                                    privileges = leasePrivileges,
                                    error = acquireResult.error ?: Exception("Unknown error")
                                ),
                                onCancellation = {}
                            )
                        }
                    }

                    Unit
                }, onFailure = { exception ->
                    runCatching {
                        cont.resume(
                            value = AcquireResult.Failure(
                                privileges = leasePrivileges,
                                error = exception
                            ),
                            onCancellation = {}
                        )
                    }
                }
            )
        }
    }
}
