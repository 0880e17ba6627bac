/*
 * Holds the seven connection URLs of a meeting's media placement and writes them to a Parcel as
 * plain strings. Because every field is a String, only the write order in writeToParcel and the
 * read order in createFromParcel tie each value to its field.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimeMediaPlacementInfo @JNI constructor(
    val audioHostUrl: String,
    val audioFallbackUrl: String,
    val screenDataUrl: String,
    val screenSharingUrl: String,
    val screenViewingUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(audioHostUrl)
        dest.writeString(audioFallbackUrl)
        dest.writeString(screenDataUrl)
        dest.writeString(screenSharingUrl)
        dest.writeString(screenViewingUrl)
        dest.writeString(signalingUrl)
        dest.writeString(turnControlUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChimeMediaPlacementInfo> =
            object : Parcelable.Creator<ChimeMediaPlacementInfo> {
                // Arguments are read by position, so swapping two lines still compiles and runs
                // but silently swaps the URLs. The !! checks fail only if the parcel holds a null
                // where a string was expected, since the non-null fields are never written as
                // null.
                override fun createFromParcel(parcel: Parcel): ChimeMediaPlacementInfo {
                    return ChimeMediaPlacementInfo(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<ChimeMediaPlacementInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
