/*
 * Describes one meeting attendee and lets it cross component boundaries as a Parcel of three
 * strings, written and read in the same fixed order.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMeetingAttendee @JNI constructor(
    val attendeeId: String,
    val externalUserId: String,
    val displayName: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(attendeeId)
        dest.writeString(externalUserId)
        dest.writeString(displayName)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChimeMeetingAttendee> =
                object : Parcelable.Creator<ChimeMeetingAttendee> {
                    // Reads the strings in write order: attendeeId, externalUserId, displayName. A
                    // misaligned parcel that yields null makes !! throw instead of building an
                    // attendee with missing values.
                    override fun createFromParcel(parcel: Parcel): ChimeMeetingAttendee {
                        return ChimeMeetingAttendee(parcel.readString()!!, parcel.readString()!!,
                            parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<ChimeMeetingAttendee?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
