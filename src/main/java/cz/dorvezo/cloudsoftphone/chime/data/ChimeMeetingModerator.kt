/*
 * Describes a meeting moderator and writes it to a Parcel as three strings. createFromParcel must
 * read them in the order writeToParcel writes them.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMeetingModerator  @JNI constructor(
    @field:JNI val id: String,
    @field:JNI val displayName: String,
    @field:JNI val cloudUsername: String
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayName)
        dest.writeString(cloudUsername)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChimeMeetingModerator> =
            object : Parcelable.Creator<ChimeMeetingModerator> {

                // The order is id, displayName, cloudUsername, and !! throws if any read yields
                // null.
                override fun createFromParcel(parcel: Parcel): ChimeMeetingModerator {
                    return ChimeMeetingModerator(parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ChimeMeetingModerator?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
