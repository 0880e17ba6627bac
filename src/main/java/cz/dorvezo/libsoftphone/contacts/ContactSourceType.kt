package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI

/**
 * Type of contact source.
 */
@JNI
enum class ContactSourceType(
    @JNI
    val value: String
) {

    // Do not change any of these strings, they are shared with native code.
    // @formatter:off
    @JNI Google  ("google"),
    @JNI Office365   ("office365"),
    @JNI AddressBook("ab"),
    @JNI WebService    ("ws"),
    @JNI Broadsoft   ("broadsoft"),
    @JNI CardDav     ("dav"),
    @JNI QuickDial   ("qd");
    // @formatter:on

    companion object {
        /**
         * Returns null both for a null argument and for any string that matches no entry.
         */
        @JvmStatic
        fun from(value: String?): ContactSourceType? =
            values().find { it.value == value };
    }
}
