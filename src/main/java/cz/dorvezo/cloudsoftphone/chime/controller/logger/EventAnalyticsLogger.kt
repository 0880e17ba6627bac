/*
 * Logs meeting analytics events at a fixed severity per event name, but demotes a severity to
 * debug when it is not in the enabled list given at construction. onEventReceived gets the event's
 * level from getLogLevel, passes it through coalesce, then calls the matching LOG method with the
 * event name and attribute map.
 */
package cz.dorvezo.cloudsoftphone.chime.controller.logger

import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAttributeName
import com.amazonaws.services.chime.sdk.meetings.analytics.EventName
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel

import cz.dorvezo.ali.Log

/**
 * Observer that can be attached to a meeting session for event analytics.
 */
class EventAnalyticsLogger(enabledLogs: List<LogLevel>) : EventAnalyticsObserver {

	private companion object {
		val LOG = Log(EventAnalyticsLogger::class.java)
		/**
		 * The two placeholders receive the event name and then its attribute map.
		 */
		const val FORMAT = "Received meeting event : %s --- %s"
	}

	/**
	 * Each flag is read once from enabledLogs at construction. Only INFO, WARN and ERROR are
	 * checked, because those are the only levels getLogLevel returns.
	 */
	private val _logInfo = enabledLogs.contains(LogLevel.INFO)
	private val _logWarn = enabledLogs.contains(LogLevel.WARN)
	private val _logError = enabledLogs.contains(LogLevel.ERROR)

	/**
	 * @param name: name of the meeting event.
	 * @param attributes: dictionary with keys described by the EventAttributeName used by the specific event
	 * and its corresponding value.
	 */
	override fun onEventReceived(name: EventName, attributes: Map<EventAttributeName, Any>) {
		// Example: with enabledLogs = [DEBUG], meetingFailed maps to ERROR and _logError is false,
		// so coalesce returns DEBUG and the event goes to LOG.debug.
		when (coalesce(getLogLevel(name))) {
			LogLevel.OFF -> {}
			LogLevel.VERBOSE -> LOG.info(FORMAT, name, attributes)
			LogLevel.DEBUG -> LOG.debug(FORMAT, name, attributes)
			LogLevel.INFO -> LOG.info(FORMAT, name, attributes)
			LogLevel.WARN -> LOG.warning(FORMAT, name, attributes)
			LogLevel.ERROR -> LOG.error(FORMAT, name, attributes)
		}
	}

	private fun getLogLevel(eventName: EventName): LogLevel {
		// This when is an expression over the EventName enum, so it must stay exhaustive. Every
		// new EventName value needs a level here before the code compiles.
		return when (eventName) {
			EventName.meetingStartRequested,
				EventName.meetingStartSucceeded,
				EventName.meetingEnded,
				EventName.audioInputSelected,
				EventName.videoInputSelected,
				EventName.meetingReconnected,
				EventName.videoClientSignalingOpened,
				EventName.videoClientSignalingDropped,
				EventName.videoClientIceGatheringCompleted,
				EventName.contentShareSignalingOpened,
				EventName.contentShareSignalingDropped,
				EventName.contentShareIceGatheringCompleted,
				EventName.contentShareStartRequested,
				EventName.contentShareStarted,
				EventName.contentShareStopped,
				EventName.appStateChanged,
				EventName.appMemoryLow,
				EventName.voiceFocusEnabled,
				EventName.voiceFocusDisabled,
				EventName.voiceFocusEnableFailed,
				EventName.voiceFocusDisableFailed,
				EventName.videoCaptureSessionInterruptionBegan,
				EventName.videoCaptureSessionInterruptionEnded,
				EventName.networkConnectionTypeChanged
				-> LogLevel.INFO

			EventName.audioInputFailed,
				EventName.videoInputFailed
				-> LogLevel.WARN

			EventName.contentShareFailed,
				EventName.meetingFailed,
				EventName.meetingStartFailed
				-> LogLevel.ERROR
		}
	}

	/**
	 * Levels other than INFO, WARN and ERROR pass through unchanged. A demoted event is still
	 * logged, at debug, and is never dropped.
	 */
	private fun coalesce(level: LogLevel): LogLevel {
		return when (level) {
			LogLevel.INFO -> if(!_logInfo) LogLevel.DEBUG else level
			LogLevel.WARN -> if(!_logWarn) LogLevel.DEBUG else level
			LogLevel.ERROR -> if(!_logError) LogLevel.DEBUG else level
			else -> level
		}
	}
}
