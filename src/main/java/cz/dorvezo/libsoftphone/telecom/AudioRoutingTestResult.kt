package cz.dorvezo.libsoftphone.telecom

import kotlinx.serialization.Serializable

/**
 * Outcome of testing the system audio routing on the current device.
 */
public sealed interface AudioRoutingTestResult {

    public object Success : AudioRoutingTestResult {
        override fun toString(): String = "Success"
    }

    public data class Failure(val reason: FailureReason) : AudioRoutingTestResult

    @Serializable
    public enum class FailureReason {
        /** Calls are in progress, so the test was not run. */
        ActiveCallsPresent,

        /** Another test is running. */
        TestAlreadyRunning,

        /** The system strategy could not be created or registered. */
        SystemStrategyNotAvailable,

        /** The system telecom service is not available. */
        SystemTelecomUnavailable,

        /** The test did not finish in time. */
        TestTimedOut,

        /** A test outgoing call could not be added. */
        SingleOutgoingCallFailed,

        /** A test incoming call could not be added. */
        SingleIncomingCallFailed,

        UnknownError,
    }
}
