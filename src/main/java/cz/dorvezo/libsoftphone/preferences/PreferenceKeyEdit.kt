/*
 * Pairs a preference key name with a nullable string value for native code.
 */
package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.ali.JNI

@JNI
data class PreferenceKeyEdit @JNI constructor(
    val key: String,
    val value: String?
)
