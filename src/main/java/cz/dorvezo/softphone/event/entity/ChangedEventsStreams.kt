/*
 * Pairs a changed-events record with a changed-streams record so they are aggregated together.
 */
package cz.dorvezo.softphone.event.entity

import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams

data class ChangedEventsStreams(val events: ChangedEvents, val streams: ChangedStreams)
