/*
 * Describes a calendar that crosses JNI and Parcelable boundaries, carrying an id, a name and an
 * owner account, plus a calendarType that lives only in memory.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.contact.CalendarType

data class ChimeCalendar @JNI constructor(
    @field:JNI var id: String = "",
    @field:JNI var name: String?,
    @field:JNI var ownerAccount: String?
) : Parcelable {

    // Not written to the parcel
    var calendarType = CalendarType.None

    override fun describeContents() = 0

    /**
     * The write order must match Creator.createFromParcel. calendarType is skipped, so an
     * unparcelled copy always has CalendarType.None.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(ownerAccount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeCalendar> = Creator()
    }

    class Creator : Parcelable.Creator<ChimeCalendar> {
        override fun createFromParcel(parcel: Parcel) = ChimeCalendar(
            id = parcel.readString(),
            name = parcel.readString(),
            ownerAccount = parcel.readString(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ChimeCalendar>(size)
    }

}
