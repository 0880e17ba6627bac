/*
 * Turns the observer's callback-based permission request into a suspending call that returns
 * whether the named permission was granted.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.Observer
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionCallback
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

internal class RequestPermissionSuspend(
    val observer: Observer,
    val permissionName: String
) {
    suspend fun requestPermission(): Boolean {
        // The coroutine stays suspended until the callback fires, and this wait cannot be
        // cancelled. Resuming the same continuation a second time throws IllegalStateException.
        return suspendCoroutine { continuation ->
            observer.onPermissionRequested(
                permissionName,
                PermissionCallback.create(PermissionResultConsumer(continuation))
            )
        }
    }

    class PermissionResultConsumer(
        val continuation: Continuation<Boolean>
    ) : Consumer<Permission.Status> {
        override fun accept(status: Permission.Status) {
            continuation.resumeWith(Result.success(status.isGranted))
        }
    }
}
