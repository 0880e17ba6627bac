package cz.dorvezo.softphone.tracking

import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType

/**
 * Collects the details of one event and hands them to [service] as [TrackingType.Event] data when
 * submitted. An event is finished by its first submit or dismiss; later calls do nothing.
 */
internal class SoftphoneTrackingEvent(
    private val title: String?,
    private val service: TrackingService,
) : TrackingService.Event {

    /**
     * Insertion order is kept; re-adding a key replaces its value in place.
     */
    private val details = LinkedHashMap<String, String>()
    private var finished = false

    override fun addDetail(key: String, value: String): TrackingService.Event {
        if (!finished) {
            details[key] = value
        }
        return this
    }

    override fun dismiss() {
        finished = true
        details.clear()
    }

    override fun submit() {
        if (finished) return
        finished = true
        service.submitData(TrackingService.Data(TrackingType.Event, title.orEmpty()).addAllDetails(details))
    }
}
