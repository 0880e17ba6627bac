/*
 * A navigation action that can be written to a Parcel, which stores only the destination string.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.os.Parcel
import android.os.Parcelable

class PageNavigationFormsAction(override val destination: String) : FormsUiAction.NavigationAction, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(destination)
    }

    companion object CREATOR : Parcelable.Creator<PageNavigationFormsAction> {
        override fun createFromParcel(parcel: Parcel): PageNavigationFormsAction {
            // The read mirrors the single writeString; a null string in the parcel makes !! throw.
            return PageNavigationFormsAction(parcel.readString()!!)
        }

        /**
         * Standard Parcelable array factory, returning an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<PageNavigationFormsAction?> {
            return arrayOfNulls(size)
        }
    }
}
