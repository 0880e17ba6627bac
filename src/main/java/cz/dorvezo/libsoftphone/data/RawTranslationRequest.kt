/*
 * A translation request carrying raw text plus arguments, which default to an empty list.
 */
package cz.dorvezo.libsoftphone.data

import cz.dorvezo.ali.JNI

data class RawTranslationRequest @JNI constructor(
    @get:JNI @get:JvmName("get_raw") var raw: String,
    @get:JNI @get:JvmName("get_args") var args: ArrayList<Any> = arrayListOf()
): TranslationRequest
