/*
 * Pairs a dial-in phone number with its description and writes the two to a Parcel as strings,
 * phoneNumber first.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.ali.JNI

class ChimePstnPhoneNumberInfo  @JNI constructor(
    @field:JNI val phoneNumber: String,
    @field:JNI val description: String
): Parcelable {
    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(description)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChimePstnPhoneNumberInfo> =
            object : Parcelable.Creator<ChimePstnPhoneNumberInfo> {
                // Reads phoneNumber, then description. Swapping the calls would swap the values
                // without any error, since both are strings.
                override fun createFromParcel(parcel: Parcel): ChimePstnPhoneNumberInfo {
                    return ChimePstnPhoneNumberInfo(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ChimePstnPhoneNumberInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
