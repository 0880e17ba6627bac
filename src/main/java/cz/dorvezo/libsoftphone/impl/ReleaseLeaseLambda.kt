/*
 * Releases the lease in the shared reference, reading the reference only when invoked rather than
 * at construction.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.Lease
import kotlin.jvm.internal.Ref

class ReleaseLeaseLambda(
    private val leaseRef: Ref.ObjectRef<Lease>,
): suspend () -> Unit {
    override suspend fun invoke() {
        leaseRef.element.release()
    }
}
