/*
 * Carries a preference key name and its new non-null string value.
 */
package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.ali.JNI

@JNI
data class PreferenceKeyChanged @JNI constructor(
    val key: String,
    val value: String
)
