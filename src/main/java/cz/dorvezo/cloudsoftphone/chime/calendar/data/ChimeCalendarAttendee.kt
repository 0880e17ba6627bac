/*
 * Holds one attendee of a calendar event, linked to it by eventId, and parcels its three strings
 * in a fixed order.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI

data class ChimeCalendarAttendee @JNI constructor(
    @field:JNI val eventId: String,
    @field:JNI val name: String,
    @field:JNI val email: String,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the strings in the order createFromParcel reads them. ChimeCalendarEvent calls this
     * directly for each of its attendees.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(eventId)
        writeString(name)
        writeString(email)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeCalendarAttendee> = Creator()
    }

    class Creator : Parcelable.Creator<ChimeCalendarAttendee> {
        override fun createFromParcel(parcel: Parcel) = ChimeCalendarAttendee(
            eventId = parcel.readString(),
            name = parcel.readString(),
            email = parcel.readString(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ChimeCalendarAttendee>(size)
    }
}
