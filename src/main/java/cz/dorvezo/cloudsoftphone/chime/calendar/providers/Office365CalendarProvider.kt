/*
 * Builds intents that open an external calendar app, pinned to the package in UI_SUPPORT_PACKAGE.
 * hasUI() asks the package manager whether any activity in that package matches. Every non-null
 * intent here is returned only after that check passes. getEventIntent either starts a new event
 * or falls back to getCalendarIntent at the current time.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData
import java.util.Calendar
import java.util.Date

class Office365CalendarProvider(calendarsStateInfo: InternalLiveData<CalendarsStateInfo>) :
        ExternalCalendarProvider(CalendarType.Office365, calendarsStateInfo) {

    override fun getEventIntent(event: ChimeCalendarEvent): Intent? {

        // An event with an empty id gets an insert intent for a new event. Any other event opens
        // the calendar at the current moment, and that path returns null when no activity matches.
        return if (hasUI() && event.id.isEmpty()) {
            Intent().apply {
                setPackage(UI_SUPPORT_PACKAGE)
                data = CalendarContract.Events.CONTENT_URI
                action = Intent.ACTION_INSERT
            }
        } else {
            getCalendarIntent(Calendar.getInstance().time)
        }
    }

    override fun getCalendarIntent(date: Date): Intent? {

        return if (hasUI()) {

            val builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
            ContentUris.appendId(builder, date.time)

            Intent().apply {
                data = builder.build()
                action = Intent.ACTION_VIEW
                setPackage(UI_SUPPORT_PACKAGE)
            }
        } else {
            null
        }
    }

    override fun hasUI(): Boolean {

        // The intent carries only a package and no action, so any activity in that package
        // accepted with MATCH_DEFAULT_ONLY makes this true.
        val intent = Intent().setPackage(UI_SUPPORT_PACKAGE)
        return AndroidUtil.getApplicationContext().packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }

    companion object {

        private const val UI_SUPPORT_PACKAGE = "com.microsoft.office.outlook"
    }
}
