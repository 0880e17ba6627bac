/*
 * Holds the state saved while CallRepositoryImpl.onGroupGotNewCall is suspended, so that the
 * method can resume later. The Suppress annotation lets this class extend the library's internal
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.GroupGotNewCall
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of CallRepositoryImpl.onGroupGotNewCall.
internal class GroupGotNewCallContinuation(
    val owner: CallRepositoryImpl,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var callGroup: CallRepositoryImpl.GroupImpl? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the next entry into the method as a resumption, so the method
        // continues from label and callGroup, and the event argument is passed as null.
        this.label = this.label or Int.MIN_VALUE
        return (owner::onGroupGotNewCall as (GroupGotNewCall?, Continuation<Any?>) -> Any?)(null, this)
    }
}
