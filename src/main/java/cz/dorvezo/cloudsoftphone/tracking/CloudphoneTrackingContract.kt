/*
 * Holds the tracking key for Chime meeting events and an extension that wraps a TrackingService
 * into an observer the Chime SDK can notify.
 */
package cz.dorvezo.cloudsoftphone.tracking

import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver

import cz.dorvezo.libsoftphone.tracking.TrackingService

object CloudphoneTrackingContract {
    /**
     * Used both as the tracked event name and as its detail key.
     */
    internal const val CHIME_MEETING_EVENT = "chimeMeetingEvent"

    /**
     * Provides an [EventAnalyticsObserver] that will track meeting events
     */
    fun TrackingService.chimeMeeting(): EventAnalyticsObserver = ChimeMeetingTracking(this)
}
