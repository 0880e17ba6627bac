/*
 * Hands out [IncidentLogger] instances that use the default sink, with the tag taken from a class
 * or given directly.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.log

import cz.dorvezo.android.log.Logger
import cz.dorvezo.android.log.LoggerFactory

import javax.inject.Inject

/**
 * Incident implementation of [LoggerFactory].
 */
class IncidentLoggerFactory @Inject constructor() : LoggerFactory {

  /**
   * Only the simple name is kept, so same-named classes in different packages log under the same
   * tag.
   */
  override fun createLogger(cls: Class<*>): Logger = IncidentLogger(cls.simpleName)
  override fun createLogger(tag: String): Logger = IncidentLogger(tag)
}
