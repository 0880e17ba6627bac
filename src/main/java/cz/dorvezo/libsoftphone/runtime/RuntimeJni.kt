/*
 * Wraps a JNI-constructed stream that receives RuntimeInfo values, with its getter exported under
 * a fixed JVM name.
 */
package cz.dorvezo.libsoftphone.runtime

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.commons.RecursiveAutoCloseable

data class RuntimeJni @JNI constructor(
    @get:JNI @get:JvmName("get_getRuntimeInfo") val getRuntimeInfo: ReceiveStream<RuntimeInfo, Unit>,
) : RecursiveAutoCloseable
