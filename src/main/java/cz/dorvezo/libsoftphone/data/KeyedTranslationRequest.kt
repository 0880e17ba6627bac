/*
 * A translation request naming a key, with an optional count and arguments that default to an
 * empty list.
 */
package cz.dorvezo.libsoftphone.data

import cz.dorvezo.ali.JNI

data class KeyedTranslationRequest @JNI constructor(
    @get:JNI @get:JvmName("get_key") var key: String,
    @get:JNI @get:JvmName("get_count") var count: Int? = null,
    @get:JNI @get:JvmName("get_args") var args: ArrayList<Any> = arrayListOf()
): TranslationRequest
