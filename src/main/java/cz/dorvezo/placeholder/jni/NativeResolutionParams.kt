/*
 * Carries an optional account XML and a map of string parameters into native resolution, with
 * getters under fixed JVM names.
 */
package cz.dorvezo.placeholder.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.account.AccountXml

import java.util.HashMap

internal data class NativeResolutionParams @JNI constructor(
    @get:JNI @get:JvmName("get_accountXml") val accountXml: AccountXml?,
    @get:JNI @get:JvmName("get_params") val params: HashMap<String, String>
)
