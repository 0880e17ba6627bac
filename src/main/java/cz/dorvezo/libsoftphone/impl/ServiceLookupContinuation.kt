/*
 * Holds the state saved while ServiceLocator.getService is suspended, and serviceClass keeps the
 * requested class across the suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.support.SDKServices
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of ServiceLocator.getService.
internal class ServiceLookupContinuation<T : SDKServices.Service>(
    val host: ServiceLocator,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var serviceClass: Class<T>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        // Casting the suspend reference to its plain two-argument form lets it be called directly
        // with this continuation, and the sign bit set above marks the call as a resumption.
        val getService: suspend (Class<T>) -> T = host::getService
        return (getService as (Class<T>?, Continuation<Any?>) -> Any?)(null, this)
    }
}
