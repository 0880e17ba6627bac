/*
 * Returns translated strings for a TranslationRequest, or for a raw text key with vararg format
 * arguments. Callers pass a ThemeConfiguration each time or use Bounded, whose overloads omit it.
 */
package cz.dorvezo.android.reactive.softphone

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface TranslationsProvider {

    interface Bounded {
        fun getTranslation(key: TranslationRequest): String

        fun getTranslation(textKey: String, vararg formatArgs: Any): String
    }

    fun getTranslation(
        theme: ThemeConfiguration,
        key: TranslationRequest,
    ): String

    fun getTranslation(
        theme: ThemeConfiguration,
        textKey: String,
        vararg formatArgs: Any,
    ): String
}
