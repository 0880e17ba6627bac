/*
 * Acquiring a set of privileges suspends and yields either a Lease that holds a release callback
 * or a Failure that holds the cause.
 */
package cz.dorvezo.libsoftphone.elevation

import java.util.EnumSet

interface PrivilegedManagerKt {
    interface AcquireResult {
        data class Failure(
            val privileges: EnumSet<Privilege>,
            val error: Throwable,
        ) : AcquireResult {}
    }

    data class Lease(
        val privileges: EnumSet<Privilege>,
        val release: () -> Unit,
    ) : AcquireResult {}

    suspend fun acquire(
        privileges: EnumSet<Privilege>,
    ): AcquireResult
}
