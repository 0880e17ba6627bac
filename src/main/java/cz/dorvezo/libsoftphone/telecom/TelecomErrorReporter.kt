/*
 * Holds the reported telecom errors and the current strategy as state flows. Construction launches
 * a forwarder and a strategy sender in the given scope, each handed this reporter. reportError
 * appends each error and also tracks it as an event.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.impl.EventTracker
import cz.dorvezo.libsoftphone.impl.ObserverBridge
import cz.dorvezo.libsoftphone.impl.TelecomErrorForwarder
import cz.dorvezo.libsoftphone.impl.TelecomMessage
import cz.dorvezo.libsoftphone.impl.TelecomStrategySender
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The class receives and reports telecom errors to all the listeners.
 */
internal class TelecomErrorReporter(
  coroutineScope: CoroutineScope,
  val _tracking: EventTracker,
  val _observerController: ObserverBridge,
  strategyNameSink: SendStream<String, Unit>,
) {
  /**
   * Errors only accumulate here; the list starts empty and nothing shown removes entries.
   */
  val errors = MutableStateFlow<List<TelecomError>>(emptyList())
  val strategy = MutableStateFlow<TelecomStrategyKind?>(null)

  init {
    coroutineScope.launch { TelecomErrorForwarder(this@TelecomErrorReporter).forward() }
    coroutineScope.launch { TelecomStrategySender(this@TelecomErrorReporter, strategyNameSink).send() }
  }

  /**
   * Report an error to all the listeners.
   *
   * @param error The error to report
   */
  fun reportError(error: TelecomError) {
    // Assigning a new list rather than mutating the old one makes the state flow emit; duplicate
    // errors are kept.
    this.errors.value += error
    _tracking.track(TelecomMessage.TelecomErrorEvent(error.error, error.severity))
  }
}
