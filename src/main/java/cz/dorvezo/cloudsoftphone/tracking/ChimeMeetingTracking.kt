/*
 * Feeds Chime SDK analytics events into the app's tracking. The class forwards every
 * TrackingService call to the wrapped instance, and as an EventAnalyticsObserver it turns selected
 * meeting events into tracked data.
 */
package cz.dorvezo.cloudsoftphone.tracking

import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAttributeName
import com.amazonaws.services.chime.sdk.meetings.analytics.EventName

import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType

/**
 * Added to the [TrackingService] to listen for Events from the Chime SDK
 */
internal class ChimeMeetingTracking(tracking: TrackingService) : TrackingService by tracking,
    EventAnalyticsObserver {

    override fun onEventReceived(
        name: EventName,
        attributes: Map<EventAttributeName, Any>
    ) =
        when (name) {
            // Only a failed meeting and a successful meeting start are submitted. Each becomes an
            // Event whose name and detail key are both CHIME_MEETING_EVENT, with the event name as
            // the detail value. Attributes are ignored, and any other event does nothing.
            EventName.meetingFailed,
            EventName.meetingStartSucceeded -> {
                submitData(
                    TrackingService.Data(TrackingType.Event, CloudphoneTrackingContract.CHIME_MEETING_EVENT)
                        .addDetail(CloudphoneTrackingContract.CHIME_MEETING_EVENT, name.toString())
                )
            }
            else -> Unit
        }
}
