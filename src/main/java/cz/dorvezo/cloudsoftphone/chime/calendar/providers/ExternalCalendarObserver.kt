package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.CalendarEventsUpdate
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.softphone.contact.CalendarType

interface ExternalCalendarObserver {
    /**
     * This function is called by JNI when calendar events are updated
     * for a particular [CalendarType]
     */
    @JNI
    fun onEventsUpdated(
        provider: CalendarType,
        update: CalendarEventsUpdate
    ) {
        // Native code calls the two-argument form for every provider type. Only updates for this
        // observer's own type are forwarded to the single-argument callbacks.
        if (getCalendarType() == provider) {
            onEventsUpdated(update)
        }
    }

    /**
     * This function is called by JNI when the state of a particular [CalendarType] changes.
     */
    @JNI
    fun onStateChanged(
        provider : CalendarType,
        state: ProviderState
    ) {
        if (getCalendarType() == provider) {
            onStateChanged(state)
        }
    }

    /**
     * A single callback with calendar's calendar events updates
     */
    fun onEventsUpdated(update: CalendarEventsUpdate)

    /**
     * A single callback with calendar state updates.
     */
    fun onStateChanged(state: ProviderState)

    /**
     * Defines the calendar type for this observer
     */
    fun getCalendarType(): CalendarType
}
