/*
 * Carries the build number, commitish and platform version across JNI, with getters exported under
 * fixed JVM names.
 */
package cz.dorvezo.libsoftphone.runtime

import cz.dorvezo.ali.JNI

@JNI
data class RuntimeInfo @JNI constructor(
    @get:JNI @get:JvmName("get_buildNumber") val buildNumber: String,
    @get:JNI @get:JvmName("get_commitish") val commitish: String,
    @get:JNI @get:JvmName("get_platformVersion") val platformVersion: String,
)
