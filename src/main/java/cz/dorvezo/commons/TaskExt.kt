/*
 * Bridges a Play services Task into coroutines: await suspends until the task finishes and returns
 * its outcome as a Result instead of throwing.
 */
package cz.dorvezo.commons

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await() = suspendCancellableCoroutine { continuation ->
    this.apply {
        addOnSuccessListener {
            continuation.resume(Result.success(it))
        }
        addOnFailureListener {
            continuation.resume(Result.failure(it))
        }
        // A canceled task resumes with a failure holding TaskCancellation, so callers handle
        // success, failure and cancellation through one Result type.
        addOnCanceledListener {
            continuation.resume(Result.failure(TaskCancellation()))
        }
    }
}
