/*
 * Holds the resume state of a suspended TelecomCallSession.requestEndpointChange call: endpoint,
 * timeout, state label and last result live in mutable fields, and each resume passes control back
 * to that method.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.TelecomCallSession
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AudioEndpointContinuation(
	private val owner: TelecomCallSession,
	continuation: ContinuationImpl,
) : ContinuationImpl(continuation) {

	var result: Result<Any?>? = null
	var stateLabel = 0
	var endpoint: AudioEndpoint? = null
	var timeout: Long = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		// Sets the sign bit and keeps the low bits, so a label of 1 becomes -2147483647.
		stateLabel = stateLabel or Integer.MIN_VALUE
		// Re-enters requestEndpointChange with null, a zero timeout and this object, after result has
		// been stored.
		return (owner::requestEndpointChange as (AudioEndpoint?, kotlin.time.Duration, ContinuationImpl) -> Any?)(null, kotlin.time.Duration.ZERO, this)
	}
}
