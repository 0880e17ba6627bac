/*
 * Bridges the meeting SDK's Logger and EventAnalyticsObserver interfaces onto two delegates. Plain
 * log calls go to a ConsoleLogger that starts at DEBUG, and meeting events go to an
 * EventAnalyticsLogger. The Config decides which severities the event logger keeps, while the
 * console level is set separately through logLevel.
 */
package cz.dorvezo.cloudsoftphone.chime.controller.logger

import android.os.Parcelable

import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAttributeName
import com.amazonaws.services.chime.sdk.meetings.analytics.EventName
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.chime.data.MeetingSessionSetUp

import kotlinx.parcelize.Parcelize

class MeetingLogger(private val config: Config) : Logger,
	EventAnalyticsObserver {

	private val consoleLogger = ConsoleLogger(LogLevel.DEBUG)
	private val eventAnalyticsLogger = EventAnalyticsLogger(config.getLogLevel())

	/**
	 * Reads and writes only the console delegate's level. Event filtering stays fixed by the
	 * Config given at construction.
	 */
	override var logLevel: LogLevel
		get() = consoleLogger.logLevel
		set(level) {
			consoleLogger.logLevel = level
		}

	companion object {

		val LOG =  Log(MeetingLogger::class.java)

		fun MeetingSessionSetUp.getLogger(): MeetingLogger {
			return MeetingLogger(this.loggingConfig)
		}

		/**
		 * With event logging on, every level is enabled, so events keep their INFO, WARN or ERROR
		 * severity. With it off, only DEBUG is listed, so every event is demoted to debug.
		 */
		fun Config.getLogLevel(): List<LogLevel> {
			if (this.eventLoggingEnabled)
				return LogLevel.entries
			return listOf(LogLevel.DEBUG)
		}
	}

	override fun verbose(tag: String, msg: String) {
		consoleLogger.verbose(tag, msg)
	}

	override fun debug(tag: String, msg: String) {
		consoleLogger.debug(tag, msg)
	}

	override fun info(tag: String, msg: String) {
		consoleLogger.info(tag, msg)
	}

	override fun warn(tag: String, msg: String) {
		consoleLogger.warn(tag, msg)
	}

	override fun error(tag: String, msg: String) {
		consoleLogger.error(tag, msg)
	}

	override fun onEventReceived(name: EventName, attributes: Map<EventAttributeName, Any>) {
		eventAnalyticsLogger.onEventReceived(name, attributes)
	}

	/**
	 * Parcelable so the setting can travel inside a Bundle or Intent.
	 */
	@Parcelize
	data class Config(val eventLoggingEnabled: Boolean) : Parcelable
}
