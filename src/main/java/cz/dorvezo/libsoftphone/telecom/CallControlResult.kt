package cz.dorvezo.libsoftphone.telecom

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Outcome of a [CallControlScope.CallControlEvent].
 */
public sealed interface CallControlResult {

    public object Success : CallControlResult {
        override fun toString(): String = "Success"
    }

    /**
     * Why a request failed.
     */
    @Serializable
    public sealed interface Error : CallControlResult {
        @Serializable
        @SerialName("CannotHoldCurrentActiveCall")
        public object CannotHoldCurrentActiveCall : Error

        @Serializable
        @SerialName("CallIsNotBeingTracked")
        public object CallIsNotBeingTracked : Error

        @Serializable
        @SerialName("CallCannotBeSetToActive")
        public object CallCannotBeSetToActive : Error

        @Serializable
        @SerialName("CallNotPermittedAtPresentTime")
        public object CallNotPermittedAtPresentTime : Error

        @Serializable
        @SerialName("OperationTimedOut")
        public object OperationTimedOut : Error

        @Serializable
        @SerialName("CallDoesNotSupportHold")
        public object CallDoesNotSupportHold : Error

        @Serializable
        @SerialName("BluetoothDeviceIsNull")
        public object BluetoothDeviceIsNull : Error

        /**
         * Switching the audio route did not take effect.
         */
        @Serializable
        @SerialName("FailedToSetAudioRoute")
        public object FailedToSetAudioRoute : Error

        /**
         * A workaround for a known platform misbehaviour did not help.
         */
        @Serializable
        @SerialName("TelecomBugAutofixFailed")
        public object TelecomBugAutofixFailed : Error

        @Serializable
        @SerialName("Unknown")
        public object Unknown : Error
    }
}

/**
 * @throws IllegalStateException when the result is an error
 */
public fun CallControlResult.requireSuccess() {
    check(this is CallControlResult.Success) { "Call control request failed: $this" }
}
