/*
 * Holds the contact picker's options as JNI-annotated fields. The constructor is private, and each
 * var has a private setter, so Kotlin code can only read the options. The values written here are
 * defaults: no restricting flags are on, and the pattern and arrays are empty.
 */
package cz.dorvezo.softphone.contact

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.event.StreamParty

class NativeContactsContract @JNI private constructor() {
    @field:JNI
    val allowedContactSourcesArray: Array<ContactSourceType> = emptyArray()

    @field:JNI
    val defaultSelection: Array<StreamParty> = emptyArray()

    @field:JNI
    val manualEntryValidationPattern: String = ""

    @field:JNI
    var allowManualEntry: Boolean = false
        private set

    @field:JNI
    var allowMultipleSelection: Boolean = false
        private set

    @field:JNI
    var cloudUsernameContactsAllowed: Boolean = false
        private set

    @field:JNI
    var filterToSelectedType: Boolean = false
        private set

    /**
     * Defaults to one, which together with allowMultipleSelection being false limits the picker to
     * a single contact unless the fields are set otherwise.
     */
    @field:JNI
    val maxNumberOfContactsToPick: Int = 1

    @field:JNI
    var phoneNumberContactsAllowed: Boolean = false
        private set

    @field:JNI
    var shouldReturnCloudUsernameOnly: Boolean = false
        private set
}
