package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.softphone.contact.CalendarType

/**
 * The state of every calendar provider that has reported one, keyed by calendar type. Providers
 * write into [internal]; others read [states].
 */
class CalendarsStateInfo {
    internal val internal: MutableMap<CalendarType, ProviderState> = linkedMapOf()

    val states: Map<CalendarType, ProviderState>
        get() = internal
}
