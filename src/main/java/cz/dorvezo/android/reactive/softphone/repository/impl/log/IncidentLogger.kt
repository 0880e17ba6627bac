/*
 * Adapts the [Logger] interface onto a [Log] built from the tag and sink, forwarding each level to
 * a matching [Log] call. The verbose level goes to info and the wtf level goes to fail. The
 * throwable overloads pass the message and the throwable as arguments to a two-placeholder format.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.log

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.logging.LogSink
import cz.dorvezo.ali.logging.LogSinkFactory
import cz.dorvezo.android.log.Logger

/**
 * Implementation of [Logger] interface that writes log messages through [Log] into the given [LogSink].
 */
class IncidentLogger(
  private val tag: String,
  private val logSink: LogSink = LogSinkFactory.getNormalLogSink()
) : Logger {

  private companion object {

    @Deprecated("Migration code")
    const val LOG_EXCEPTION_FORMAT = "%s\n%s"
  }

  /**
   * Lazy, so the [Log] is built on the first logging call rather than when the logger is
   * constructed.
   */
  private val log by lazy { Log(tag, logSink) }

  /**
   * [Log] is not given a separate verbose level here, so verbose output lands at info, the same as
   * i().
   */
  override fun v(message: String) = log.info(message)
  override fun d(message: String) = log.debug(message)
  override fun i(message: String) = log.info(message)
  override fun w(message: String) = log.warning(message)
  override fun e(message: String) = log.error(message)
  override fun wtf(message: String) = log.fail(message)

  /**
   * The message fills the first placeholder and the throwable the second, so they sit on separate
   * lines.
   */
  override fun v(message: String, throwable: Throwable) = log.info(LOG_EXCEPTION_FORMAT, message, throwable)
  override fun d(message: String, throwable: Throwable) = log.debug(LOG_EXCEPTION_FORMAT, message, throwable)
  override fun i(message: String, throwable: Throwable) = log.info(LOG_EXCEPTION_FORMAT, message, throwable)
  override fun w(message: String, throwable: Throwable) = log.warning(LOG_EXCEPTION_FORMAT, message, throwable)
  override fun e(message: String, throwable: Throwable) = log.error(LOG_EXCEPTION_FORMAT, message, throwable)
  override fun wtf(message: String, throwable: Throwable) = log.fail(LOG_EXCEPTION_FORMAT, message, throwable)
}
