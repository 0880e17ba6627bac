/*
 * Carries the resume state of ObserverBridge.notifyCallEventWithItems in mutable fields. Each
 * resume stores the result, sets the sign bit of stateLabel and calls that method again with two
 * nulls and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallObjectIdContinuation(
	private val owner: ObserverBridge,
	continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

	var stateLabel: Int = 0
	var callObjectId: Any? = null
	var calls: Any? = null
	var result: Result<Any?>? = null

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		stateLabel = stateLabel or Integer.MIN_VALUE
		return (owner::notifyCallEventWithItems as (cz.dorvezo.libsoftphone.event.CallObjectId?, List<cz.dorvezo.libsoftphone.telecom.AudioEndpoint>?, ContinuationImpl) -> Any?)(null, null, this)
	}
}
