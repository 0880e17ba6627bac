/*
 * Carries everything needed to join a meeting and moves it between Android components as a Parcel.
 * writeToParcel writes the two strings and the number, then has each nested object append its own
 * fields in place. CREATOR reads them back in exactly that order, so both methods must change
 * together.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

/**
 *  All necessary information for joining meeting: meetingId, region, mediaPlacementInfo, etc.
 * */
class ChimeJoinMeetingInfo @JNI constructor(
    val chimeMeetingId: String,
    val externalMeetingId: Long,
    val mediaRegion: String,
    val mediaPlacementInfo: ChimeMediaPlacementInfo,
    val attendeeInfo: ChimeAttendeeInfo
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(chimeMeetingId)
        dest.writeLong(externalMeetingId)
        dest.writeString(mediaRegion)
        // Nested objects are written inline with no type name or null marker, so the reader must
        // call their creators directly and in this same order.
        mediaPlacementInfo.writeToParcel(dest, flags)
        attendeeInfo.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeJoinMeetingInfo> = object : Parcelable.Creator<ChimeJoinMeetingInfo> {
            override fun createFromParcel(parcel: Parcel): ChimeJoinMeetingInfo {
                return ChimeJoinMeetingInfo(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    ChimeMediaPlacementInfo.CREATOR.createFromParcel(parcel),
                    kotlinx.parcelize.parcelableCreator<ChimeAttendeeInfo>().createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ChimeJoinMeetingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
