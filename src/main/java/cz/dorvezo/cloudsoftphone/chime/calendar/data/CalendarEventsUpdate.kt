/*
 * Holds the result of a calendar events update, with fields exposed to native code.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.data

import cz.dorvezo.ali.JNI

class CalendarEventsUpdate @JNI constructor(
    @field:JNI val totalCount: Int,
    @field:JNI val recentIds: Array<String>,
    @field:JNI @get:JvmName("isSuccess") val success: Boolean,
)
