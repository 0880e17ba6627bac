@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.TelecomCallManager
import cz.dorvezo.libsoftphone.telecom.TelecomCallReporter
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [TelecomCallManager.markCallsAsAudio].
 */
internal class ScopeContinuation(
    val controller: TelecomCallManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Resuming calls back into markCallsAsAudio with this same object, so progress comes from
     * the fields below.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this object as resuming, distinct from a fresh call.
        label = label or Integer.MIN_VALUE
        return (controller::markCallsAsAudio as (Continuation<Any?>) -> Any?)(this)
    }

    var owner: TelecomCallManager? = null
    var iterator: Iterator<*>? = null
    var pendingState: TelecomCallReporter.ReportedGroup? = null
    var result: Any? = null
    var label: Int = 0
}
