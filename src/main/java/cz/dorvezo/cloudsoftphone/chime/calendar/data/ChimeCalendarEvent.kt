/*
 * Models a calendar event that crosses JNI and Parcelable boundaries, and derives meeting details
 * from its description. meetingLink extracts a conference URL with a regex, and meetingId,
 * isMeetingEvent and isMeetingRunning all build on it, so each access rescans the description.
 * writeToParcel and createFromParcel must keep the same field order, including the attendees' null
 * flag and count.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

data class ChimeCalendarEvent @JNI constructor(
    @field:JNI var id: String = "",
    @field:JNI var calendarId: String = "",
    @field:JNI val ownerAccount: String = "",
    @field:JNI val title: String?,
    @field:JNI val description: String?,
    @field:JNI val eventStartDate: Date,
    @field:JNI val eventEndDate: Date,
    @field:JNI var attendees: List<ChimeCalendarAttendee>? = null,
) : Parcelable {

    /**
     * Returns the first match of MEETING_FILTER, or an empty string when there is none. A null
     * description becomes the text "null", which cannot match.
     */
    val meetingLink
        get() = MEETING_FILTER.find(description.toString())?.value ?: ""

    val meetingId: String?
        get() = if (isMeetingEvent) {
            // Takes the first run of ten digits in the link; for a link ending in /1234567890 this
            // yields "1234567890".
            MEETING_ID.find(meetingLink)?.value
        } else {
            null
        }

    val isMeetingEvent
        get() = meetingLink.isNotEmpty()

    val isMeetingRunning
        get() = if (!isMeetingEvent) {
            false
        } else {
            // Both bounds are strict, so at exactly the start or end time the meeting counts as
            // not running.
            Calendar.getInstance().time.run { after(eventStartDate) && before(eventEndDate) }
        }

    val userDescription: String
        get() {
            if (description.isNullOrEmpty()) {
                return ""
            }
            // Keep only the part of the description before the meeting id delimiter
            return description.substringBefore(DESCRIPTION_DELIMITER).trim()
        }


    override fun describeContents() = 0

    /**
     * The field order here must match Creator.createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(id)
        dest.writeString(calendarId)
        dest.writeString(ownerAccount)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeSerializable(eventStartDate)
        dest.writeSerializable(eventEndDate)
        // A 0 marks a null list, while a 1 is followed by the size and each attendee, so null and
        // empty lists stay distinct after the round trip.
        attendees.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { attendee ->
                    attendee.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object {
        private val MEETING_ID = "[0-9]{10}".toRegex()
        /**
         * Interpolating MEETING_ID inserts its pattern text, so a match is an https URL ending its
         * host in -get-together.biz, followed by a slash and ten digits.
         */
        private val MEETING_FILTER = "https://.*-get-together\\.biz/$MEETING_ID".toRegex()
        private const val DESCRIPTION_DELIMITER = "Id:"

        @JvmField
        val CREATOR: Parcelable.Creator<ChimeCalendarEvent> = Creator()
    }

    class Creator : Parcelable.Creator<ChimeCalendarEvent> {
        override fun createFromParcel(parcel: Parcel) = ChimeCalendarEvent(
            id = parcel.readString(),
            calendarId = parcel.readString(),
            ownerAccount = parcel.readString(),
            title = parcel.readString(),
            description = parcel.readString(),
            eventStartDate = parcel.readSerializable() as Date,
            eventEndDate = parcel.readSerializable() as Date,
            attendees = parcel.run {
                if (readInt() != 0) {
                    readInt().let { size ->
                        ArrayList<ChimeCalendarAttendee>(size).apply {
                            repeat(size) {
                                // this@run is the parcel; a bare this here would be the list being
                                // filled.
                                add(ChimeCalendarAttendee.CREATOR.createFromParcel(this@run))
                            }
                        }
                    }
                } else {
                    null
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<ChimeCalendarEvent>(size)
    }
}
