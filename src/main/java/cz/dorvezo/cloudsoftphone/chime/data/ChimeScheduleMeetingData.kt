/*
 * Collects the form input for scheduling a meeting in mutable fields with empty defaults, checks
 * it for completeness with isValid and writes it to a Parcel. writeToParcel and createFromParcel
 * share one layout: a presence flag and an optional room, then two strings, then two serialized
 * dates.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ChimeScheduleMeetingData(
    var room: ChimeMeetingRoom? = null,
    var eventTitle: String = "",
    var userDescription: String = "",
    var eventStartDate: Date? = null,
    var eventEndDate: Date? = null
) : Parcelable {
    /**
     * Room, title and both dates must all be set, and the start must be strictly before the end. A
     * meeting from 10:00 to 10:00 is rejected because before() is false for equal times.
     */
    fun isValid(): Boolean {
        return (room != null && eventTitle.isNotEmpty() && eventStartDate != null
            && eventEndDate != null && eventStartDate!!.before(eventEndDate))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val room = this.room
        // The int flag tells the reader whether room fields follow, and 0 means none were written.
        if (room != null) {
            dest.writeInt(1)
            room.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(eventTitle)
        dest.writeString(userDescription)
        dest.writeSerializable(eventStartDate)
        dest.writeSerializable(eventEndDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeScheduleMeetingData> =
            object : Parcelable.Creator<ChimeScheduleMeetingData> {
                override fun createFromParcel(parcel: Parcel): ChimeScheduleMeetingData {
                    return ChimeScheduleMeetingData(
                        if (parcel.readInt() == 0) null else ChimeMeetingRoom.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readSerializable() as Date?,
                        parcel.readSerializable() as Date?
                    )
                }

                override fun newArray(size: Int): Array<ChimeScheduleMeetingData?> {
                    return arrayOfNulls<ChimeScheduleMeetingData>(size)
                }
            }
    }
}
