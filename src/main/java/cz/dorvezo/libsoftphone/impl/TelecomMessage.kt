/*
 * Defines the sealed set of Telecom events that kotlinx.serialization can encode, where
 * polymorphic encoding identifies each subtype by its own SerialName. Every subtype replaces the
 * data-class toString with a fixed label followed by its fields.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import cz.dorvezo.libsoftphone.telecom.CallControlResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable events reported by the Telecom subsystem.
 */
@Serializable
@SerialName("type")
internal sealed interface TelecomMessage {

    /**
     * A Telecom strategy became active.
     */
    @Serializable
    @SerialName("TelecomActiveStrategy")
    data class ActiveStrategy(
        val strategyKind: String,
        val restoredCallCount: Int,
    ) : TelecomMessage {
        /**
         * The label matches the serial name, e.g. TelecomActiveStrategy(strategyKind=x,
         * restoredCallCount=2).
         */
        override fun toString() = "TelecomActiveStrategy(strategyKind=$strategyKind, restoredCallCount=$restoredCallCount)"
    }

    /**
     * The system audio routing test finished.
     * */
    @Serializable
    @SerialName("TelecomSystemAudioRoutingTestFinished")
    data class AudioRoutingTestFinished(
        val success: Boolean,
        val failReason: AudioRoutingTestResult.FailureReason?,
    ) : TelecomMessage {
        /**
         * A missing reason prints as null, e.g.
         * TelecomSystemAudioRoutingTestFinished(success=true, failReason=null).
         */
        override fun toString() = "TelecomSystemAudioRoutingTestFinished(success=$success, failReason=$failReason)"
    }

    /**
     * A Telecom error with its severity.
     * */
    @Serializable
    @SerialName("TelecomError")
    data class TelecomErrorEvent(
        val error: CallControlResult.Error,
        val severity: TelecomErrorSeverity
    ) : TelecomMessage {
        /**
         * The label here is TrackingTelecomError rather than the serial name, and error and
         * severity print through their own toString.
         */
        override fun toString() = "TrackingTelecomError(error=$error, severity=$severity)"
    }

}
