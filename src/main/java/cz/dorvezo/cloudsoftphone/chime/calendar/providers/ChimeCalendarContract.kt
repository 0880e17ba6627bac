/*
 * Translates the Chime column names used in selection strings into Android CalendarContract column
 * names, and builds the intent that opens an external calendar's event editor. Events and
 * Calendars each keep a private name map and pass it to the shared convertSelection.
 * ScheduleEventWithNativeUIContract asks the injected provider lookup for a base intent, then adds
 * the event's fields as CalendarContract extras.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import androidx.activity.result.contract.ActivityResultContract

import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.contact.CalendarType

/**
 * ChimeCalendarContract defines the contract between the Chime and supported external calendars.
 * */
class ChimeCalendarContract {
    companion object {
        /**
         * For each map entry, finds the first place the key stands as a whole word, bounded by
         * spaces or the string ends. It then rewrites every copy of that matched text, spaces
         * included, to the native name. Example: "id = ? AND title = ?" becomes "_id = ? AND title
         * = ?", because the native title column has the same name. A key touching a bracket or "="
         * with no space between is not matched and stays as is.
         */
        private fun convertSelection(adapterMap: Map<String, String>, chimeSelectionString: String): String {
            val sb = StringBuilder(chimeSelectionString)
            adapterMap.forEach { entry ->
                val regex = Regex("(^| )${entry.key}( |$)")
                val matchedString = regex.find(sb, 0)?.value
                if (!matchedString.isNullOrEmpty()) {
                    val replacement = matchedString.replace(entry.key, entry.value)
                    // The matched text, with its spaces, is used as the pattern here, so every
                    // identical copy of it is replaced, not just the first.
                    val newText = Regex(matchedString).replace(sb, replacement)
                    sb.clear()
                    sb.append(newText)
                }
            }
            return sb.toString()
        }
    }

    class Events {
        companion object {
            const val ID = "id"
            const val CALENDAR_ID = "calendarId"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val TITLE = "title"
            const val DESCRIPTION = "description"
            const val DTSTART = "eventStartDate"
            const val DTEND = "eventEndDate"

            /**
             * Keys are the Chime constants above. Values are the native CalendarContract.Events
             * columns that they turn into.
             */
            private val nativeContractMapping = mapOf(
                ID to CalendarContract.Events._ID,
                CALENDAR_ID to CalendarContract.Events.CALENDAR_ID,
                OWNER_ACCOUNT to CalendarContract.Events.OWNER_ACCOUNT,
                TITLE to CalendarContract.Events.TITLE,
                DESCRIPTION to CalendarContract.Events.DESCRIPTION,
                DTSTART to CalendarContract.Events.DTSTART,
                DTEND to CalendarContract.Events.DTEND
            )

            /**
             * Turns a selection written with the Chime event names into native column names.
             * Values and operators are left untouched.
             */
            fun convertSelectionToNative(chimeSelectionString: String): String =
                convertSelection(nativeContractMapping, chimeSelectionString)
        }
    }

    class Calendars {
        companion object {
            const val ID = "id"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val CALENDAR_DISPLAY_NAME = "calendarName"

            /**
             * Same scheme as Events, but aimed at the CalendarContract.Calendars columns.
             */
            private val nativeContractMapping = mapOf(
                ID to CalendarContract.Calendars._ID,
                OWNER_ACCOUNT to CalendarContract.Calendars.OWNER_ACCOUNT,
                CALENDAR_DISPLAY_NAME to CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
            )

            fun convertSelectionToNative(chimeSelectionString: String): String =
                convertSelection(nativeContractMapping, chimeSelectionString)
        }
    }

    /**
     * Used to launch the native calendar UI to create an event.
     * */
    class ScheduleEventWithNativeUIContract(
        private val findProvider: (calendarType: CalendarType?) -> CalendarProviderInterface
    ) : ActivityResultContract<ChimeCalendarProviders.ScheduleEventData, String?>() {
        override fun createIntent(context: Context, input: ChimeCalendarProviders.ScheduleEventData): Intent {

            // When the provider gives no intent, an empty Intent with no extras is returned
            // instead.
            val intent = findProvider.invoke(input.calendar.calendarType).getEventIntent(input.event)
                ?: return Intent()
            with(input.event) {
                intent.putExtra(
                    CalendarContract.Events.OWNER_ACCOUNT,
                    ownerAccount
                )
                intent.putExtra(
                    CalendarContract.Events.CALENDAR_ID,
                    calendarId
                )
                intent.putExtra(
                    CalendarContract.Events.TITLE,
                    title
                )
                intent.putExtra(
                    CalendarContract.Events.DESCRIPTION,
                    description
                )
                // The start and end times go in as the begin/end time extras from their time
                // values, not as the DTSTART/DTEND columns.
                intent.putExtra(
                    CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    eventStartDate.time
                )
                intent.putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME,
                    eventEndDate.time
                )
            }
            return intent
        }

        /**
         * Yields the returned intent's string form, or null when no intent comes back.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // The result code is not checked; any returned data is passed on.
            return intent?.toString()
        }
    }
}
