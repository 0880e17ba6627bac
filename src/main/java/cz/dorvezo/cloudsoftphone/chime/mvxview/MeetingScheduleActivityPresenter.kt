package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.ChimeCalendarProviderService
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProvider
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarUI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.startup.Embryo

import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Data side of the meeting schedule screen: the room being scheduled, the events of the stored
 * calendar around the chosen time and the calendar app that stores the new event.
 */
class MeetingScheduleActivityPresenter(lifecycleOwner: LifecycleOwner) :
    BaseObservablePresenterMvx<MeetingScheduleActivityPresenter.Listener>() {

    private val calendarProvider: ChimeCalendarProvider
    private val meetingHandler: ChimeMeetingHandler = ChimeMeetingHandler.getInstance()
    private val preferences =
        AndroidUtil.getApplicationContext().getSharedPreferences("calendar", Context.MODE_PRIVATE)

    init {
        // Same provider source as the home tab; without one the screen cannot work at all.
        val providers = Embryo.getService(ChimeCalendarProviderService::class.java)
            .createChimeProviderInferface(lifecycleOwner)
            ?: throw IllegalStateException("Chime calendar is not available")
        calendarProvider = providers
        updateLifecycleOwner(lifecycleOwner)
    }

    val calendarUI: ChimeCalendarUI
        get() = calendarProvider.getUIInterface()

    /**
     * The owner account of the calendar chosen in the settings (the key the home tab also uses),
     * or null when none was chosen.
     */
    fun getStoredCalendarAccount(): String? =
        preferences.getString(CALENDAR_KEY, null)?.takeIf { it.isNotEmpty() }

    /**
     * The room with [meetingId] as the service has it now, or null when it could not be loaded.
     */
    suspend fun getMeetingRoomData(meetingId: Long): ChimeMeetingRoom? =
        suspendCoroutine { continuation ->
            meetingHandler.getMeeting(meetingId, false) { room, info ->
                continuation.resume(if (info.success) room else null)
            }
        }

    /**
     * Events of any calendar overlapping the range from [start] to [end].
     */
    suspend fun getConflicts(start: Date, end: Date): List<ChimeCalendarEvent> =
        suspendCoroutine { continuation ->
            calendarProvider.getOverlapEvents(start, end) { continuation.resume(it) }
        }

    /**
     * Events ending shortly before [start] or starting shortly after [end], so the new meeting
     * would follow or precede them without a break.
     */
    suspend fun getCloseTogether(start: Date, end: Date): List<ChimeCalendarEvent> =
        suspendCoroutine { continuation ->
            calendarProvider.getCloseTogetherEvents(start, end, CLOSE_TOGETHER_TOLERANCE_MS) {
                continuation.resume(it)
            }
        }

    /**
     * The calendar event for [data] in the stored calendar, or null when the data is incomplete or
     * no calendar was chosen. The description holds the user's text first, then the meeting info
     * after the "Id:" delimiter that [ChimeCalendarEvent.userDescription] cuts at.
     */
    fun constructNewEvent(data: ChimeScheduleMeetingData): ChimeCalendarEvent? {
        if (!data.isValid()) return null
        val account = getStoredCalendarAccount() ?: return null
        val room = data.room!!
        val description = buildString {
            if (data.userDescription.isNotEmpty()) {
                append(data.userDescription)
                append("\n\n")
            }
            append("Id: ")
            append(room.id)
            append("\n")
            append(getAggregatedMeetingInfo(room))
        }
        return ChimeCalendarEvent(
            ownerAccount = account,
            title = data.eventTitle,
            description = description,
            eventStartDate = data.eventStartDate!!,
            eventEndDate = data.eventEndDate!!,
        )
    }

    interface Listener

    companion object {
        private const val CALENDAR_KEY = "calendar_key"

        /** Events at most this close to the meeting count as back to back: 15 minutes. */
        private const val CLOSE_TOGETHER_TOLERANCE_MS = 15 * 60 * 1000L
    }
}
