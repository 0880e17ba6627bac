package cz.dorvezo.libsoftphone.telecom;

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Strategy kind and starting endpoints are exposed as StateFlows, so callers read the latest value
 * and can observe changes.
 */
public interface TelecomAudioRouting {

	/**
	 * @return current {@link TelecomStrategyKind}.
	 */
	StateFlow<TelecomStrategyKind> getTelecomStrategyKind();

	/**
	 * @return suitable starting endpoints for routing instantiated calls to.
	 */
	StateFlow<List<AudioEndpoint>> getAvailableStartingAudioEndpoints();

	/**
	 * Methods taking a Continuation are Kotlin suspend functions; from Java they may return the
	 * coroutine suspended marker instead of a result.
	 */
	Object switchReportedCallsToCompatibilityAudioRouting(
			@NotNull Continuation<? super Unit> completion);

	void refreshRouting();

	/**
	 * Starts the given call.
	 *
	 * @param callAttributes requested call
	 * @param onHoldOtherCall group reporting block passed along with the call
	 */
	Object startCall(
			@NotNull TelecomStrategy.CallAttributes callAttributes,
			@Nullable GroupReportingBlock onHoldOtherCall, @NotNull Continuation completion)
			throws CallException;

	/**
	 * Tests the system audio routing on the current device.
	 *
	 * @return test result
	 */
	Object testSystemAudioRoutingOnCurrentDevice(
			@NotNull Continuation<? super AudioRoutingTestResult> completion);
}
