/*
 * Reports the outcome of a contact selection through external native methods: cancellation, the
 * chosen parties, or a failure message.
 */
package cz.dorvezo.softphone.contact

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Pointer
import cz.dorvezo.libsoftphone.event.StreamParty

class NativeContactsCallback @JNI private constructor(): Pointer() {

    @JNI
    external fun onSelectionCanceled()

    @JNI
    external fun onContactsSelected(selection: Array<StreamParty>)

    @JNI
    external fun onSelectionFailed(errorMessage: String)
}
