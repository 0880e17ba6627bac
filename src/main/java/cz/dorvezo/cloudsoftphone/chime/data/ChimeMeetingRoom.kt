/*
 * Holds a meeting room's settings, moderators and dial-in numbers, and lets the room travel in a
 * Parcel. writeToParcel and CREATOR must change together: each field sits at the same position
 * with the same primitive type on both sides, so adding, removing or reordering a field means
 * editing both.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.role.UserRole

/**
 * A meeting room as the meetings service describes it. [version] is the room's revision, sent
 * back with every update; [expiresAt] and [pstnPin] are 0 when unset; [myRole] is the current
 * user's role in the room.
 */
data class ChimeMeetingRoom @JNI constructor(
    val id: Long = 0L,
    val version: Long = 0L,
    val name: String = "",
    val personal: Boolean = false,
    val mediaRegion: String = "",
    val password: String = "",
    val passwordRequired: PasswordRequiredType = PasswordRequiredType.Guests,
    val moderatorRequired: Boolean = false,
    val chatHistoryEnabled: Boolean = false,
    val lockedScreenSharing: Boolean = false,
    var lockedScreenSharingSession: Boolean = false,
    val lockedMeetingSession: Boolean = false,
    val expiresAt: Long = 0L,
    val pstnPassword: Long = 0L,
    val pstnPin: Long = 0L,
    val pstnPhoneNumbers: List<ChimePstnPhoneNumberInfo> = emptyList(),
    val moderators: List<ChimeMeetingModerator> = emptyList(),
    val myRole: UserRole? = null,
    val recordingCreatedBy: String = "",
) : Parcelable {

    /**
     * A new room to be created in [region].
     */
    constructor(region: String) : this(mediaRegion = region)

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Written in constructor order and read back by position in [CREATOR].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(version)
        dest.writeString(name)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (personal) 1 else 0)
        dest.writeString(mediaRegion)
        dest.writeString(password)
        // The enum travels as its ordinal, so both sides need the same entry order in
        // PasswordRequiredType.
        dest.writeInt(passwordRequired.ordinal)
        dest.writeInt(if (moderatorRequired) 1 else 0)
        dest.writeInt(if (chatHistoryEnabled) 1 else 0)
        dest.writeInt(if (lockedScreenSharing) 1 else 0)
        dest.writeInt(if (lockedScreenSharingSession) 1 else 0)
        dest.writeInt(if (lockedMeetingSession) 1 else 0)
        dest.writeLong(expiresAt)
        dest.writeLong(pstnPassword)
        dest.writeLong(pstnPin)
        // Lists are written with writeTypedList and rebuilt with createTypedArrayList through each
        // element type's CREATOR, so an empty list comes back empty.
        dest.writeTypedList(pstnPhoneNumbers)
        dest.writeTypedList(moderators)
        // A null role is written as -1, which no ordinal can be. The reader maps any negative
        // value back to null and any other value to the entry at that ordinal.
        dest.writeInt(myRole?.ordinal ?: -1)
        dest.writeString(recordingCreatedBy)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeMeetingRoom> = object : Parcelable.Creator<ChimeMeetingRoom> {
            // The !! calls hold for parcels written by writeToParcel, which never writes null
            // strings or lists. An out-of-range ordinal would make the entries lookups throw.
            override fun createFromParcel(parcel: Parcel): ChimeMeetingRoom {
                return ChimeMeetingRoom(
                    id = parcel.readLong(),
                    version = parcel.readLong(),
                    name = parcel.readString()!!,
                    personal = parcel.readInt() != 0,
                    mediaRegion = parcel.readString()!!,
                    password = parcel.readString()!!,
                    passwordRequired = PasswordRequiredType.entries[parcel.readInt()],
                    moderatorRequired = parcel.readInt() != 0,
                    chatHistoryEnabled = parcel.readInt() != 0,
                    lockedScreenSharing = parcel.readInt() != 0,
                    lockedScreenSharingSession = parcel.readInt() != 0,
                    lockedMeetingSession = parcel.readInt() != 0,
                    expiresAt = parcel.readLong(),
                    pstnPassword = parcel.readLong(),
                    pstnPin = parcel.readLong(),
                    pstnPhoneNumbers = parcel.createTypedArrayList(ChimePstnPhoneNumberInfo.CREATOR)!!,
                    moderators = parcel.createTypedArrayList(ChimeMeetingModerator.CREATOR)!!,
                    myRole = parcel.readInt().let { if (it < 0) null else UserRole.entries[it] },
                    recordingCreatedBy = parcel.readString()!!,
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<ChimeMeetingRoom?> = arrayOfNulls(size)
        }
    }
}
