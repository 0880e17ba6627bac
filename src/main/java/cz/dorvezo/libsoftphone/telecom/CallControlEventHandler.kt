/*
 * Turns the library's call-control events into calls on the androidx.core.telecom CallControlScope
 * and maps each androidx result back to the library's own CallControlResult. invoke runs execute
 * and then mapResult, so callers only ever see library result types. A Disconnect event never
 * reaches Telecom: it hands the cause to callState's disconnectCompletable and reports success.
 * Any throwable other than cancellation is logged and becomes Error.Unknown.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallAttributesCompat
import androidx.core.telecom.CallException
import java.util.concurrent.CancellationException

internal class CallControlEventHandler(
    private val handler: AndroidTelecomStrategy,
    private val scope: androidx.core.telecom.CallControlScope,
    private val callState: AndroidTelecomStrategy.CallRequest.AddCallRequest,
) {
    suspend operator fun invoke(event: CallControlScope.CallControlEvent): CallControlResult {
        return try {
            execute(event).mapResult()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates; the Throwable
            // branch below would otherwise swallow it as an Unknown error.
            throw e
        } catch (e: Throwable) {
            StsiLog.error(
                "Telecom threw when it said it wouldn't, returning error result. Original exception: %s",
                e
            )
            CallControlResult.Error.Unknown
        }
    }

    private suspend fun execute(event: CallControlScope.CallControlEvent): androidx.core.telecom.CallControlResult {
        return when (event) {
            is CallControlScope.CallControlEvent.Answer -> scope.answer(
                when (event.callType) {
                    CallType.Audio -> CallAttributesCompat.CALL_TYPE_AUDIO_CALL
                    CallType.Video -> CallAttributesCompat.CALL_TYPE_VIDEO_CALL
                }
            )

            is CallControlScope.CallControlEvent.Disconnect -> {
                // Whoever awaits disconnectCompletable receives the cause here; since Telecom is
                // not called, the result is Success every time.
                callState.disconnectCompletable.complete(event.disconnectCause)
                return androidx.core.telecom.CallControlResult.Success()
            }

            is CallControlScope.CallControlEvent.RequestEndpointChange -> {
                val targetRoute =
                    with(AudioEndpointImpl.AudioEndpointConverters) { event.endpoint.toCallEndpointCompat() }
                scope.requestEndpointChange(targetRoute)
            }

            CallControlScope.CallControlEvent.SetActive -> scope.setActive()
            CallControlScope.CallControlEvent.SetInactive -> scope.setInactive()
            is CallControlScope.CallControlEvent.CallTypeChange -> {
                // Nothing to do for this event, so report success
                androidx.core.telecom.CallControlResult.Success()
            }
        }
    }

    /**
     * Known CallException codes map one to one, so ERROR_OPERATION_TIMED_OUT becomes
     * Error.OperationTimedOut. Any other code, including one added to the library later, becomes
     * Error.Unknown.
     */
    private fun androidx.core.telecom.CallControlResult.mapResult(): CallControlResult {
        return when (this) {
            is androidx.core.telecom.CallControlResult.Error -> when (errorCode) {
                CallException.ERROR_CANNOT_HOLD_CURRENT_ACTIVE_CALL -> CallControlResult.Error.CannotHoldCurrentActiveCall

                CallException.ERROR_CALL_IS_NOT_BEING_TRACKED -> CallControlResult.Error.CallIsNotBeingTracked

                CallException.ERROR_CALL_CANNOT_BE_SET_TO_ACTIVE -> CallControlResult.Error.CallCannotBeSetToActive

                CallException.ERROR_CALL_NOT_PERMITTED_AT_PRESENT_TIME -> CallControlResult.Error.CallNotPermittedAtPresentTime

                CallException.ERROR_OPERATION_TIMED_OUT -> CallControlResult.Error.OperationTimedOut

                CallException.ERROR_CALL_DOES_NOT_SUPPORT_HOLD -> CallControlResult.Error.CallDoesNotSupportHold
                CallException.ERROR_BLUETOOTH_DEVICE_IS_NULL -> CallControlResult.Error.BluetoothDeviceIsNull
                else -> CallControlResult.Error.Unknown
            }

            is androidx.core.telecom.CallControlResult.Success -> CallControlResult.Success
        }
    }
}
