/*
 * Serializable meeting-schedule route whose fields all have defaults, so it can be built without
 * arguments.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable data class ChimeMeetingSchedule(
  val meetingId: Long? = null,
  var eventTitle: String = "",
  var userDescription: String = "",
  var start: Long? = null,
  val end: Long? = null,
) : Routes
