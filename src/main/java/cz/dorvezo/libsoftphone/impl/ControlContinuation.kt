/*
 * Holds the suspended state of runAudioRoutingTest; each resume stores the result, flags the label
 * and calls runAudioRoutingTest again with this same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRoutingManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [CallRoutingManager.runAudioRoutingTest].
 */
internal class ControlContinuation(
    val owner: CallRoutingManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label marks this call as a resume rather than a fresh start.
        label = label or Integer.MIN_VALUE
        return (owner::runAudioRoutingTest as (Continuation<Any?>) -> Any?)(this)
    }

    var result: Any? = null
    var label: Int = 0
}
