package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import cz.dorvezo.android.reactive.softphone.repository.TranslationsRepository
import cz.dorvezo.libsoftphone.data.KeyedTranslationRequest
import cz.dorvezo.libsoftphone.data.RawTranslationRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A mock implementation of [TranslationsRepository].
 * It resolves keyed requests by formatting their keys, raw requests by formatting their
 * templates, and falls back to random strings for any other request type.
 */
class TranslationsRepositoryMock @Inject constructor() : TranslationsRepository {

    /**
     * The flow's element type is inferred as the private object. This value is never replaced in
     * this class.
     */
    private val _translations = MutableStateFlow(MockTranslationResolver)
    /**
     * StateFlow is covariant, so the flow of the concrete resolver can be exposed as a StateFlow
     * of TranslationsProvider.
     */
    override val translations: StateFlow<TranslationsProvider> = _translations.asStateFlow()

    /**
     * There is a single shared instance. The key itself serves as a format string, so a '%' in a
     * key, or too few arguments for its specifiers, makes format throw. Unknown request types
     * return a random string of 0–99 characters, which can be empty.
     */
    private object MockTranslationResolver : TranslationsProvider {

        /**
         * Formatted translations accept a dynamic list of arguments to format into the template
         * derived from the `key`.
         * A general use of this type of translation would look like this:
         *
         *     getTranslation(
         *         KeyedTranslationRequest("LblXXX", entryRecords.name, entryRecords.surname),
         *         ...,
         *     )
         *
         * Here the template is the key itself, with underscores turned into spaces and the
         * first character title-cased, formatted in the theme's locale.
         */
        override fun getTranslation(
            theme: ThemeConfiguration,
            key: TranslationRequest,
        ): String =
            when (key) {
                is KeyedTranslationRequest ->
                    key.key.formatAsTranslation().format(theme.getLocale(), *key.args.toTypedArray())
                is RawTranslationRequest ->
                    key.raw.format(theme.getLocale(), *key.args.toTypedArray())
                else -> generateRandomString(length = Random.nextInt(100))
            }

        /**
         * Formatted translations accept a dynamic list of arguments to format into the template
         * derived from the `textKey`.
         * A general use of this type of translation would look like this:
         *
         *     getTranslation(
         *         "LblXXX",
         *         ...,
         *         name,
         *         surname,
         *     )
         *
         * Here the template is the key itself, with underscores turned into spaces and the
         * first character title-cased, formatted in the theme's locale.
         */
        override fun getTranslation(
            theme: ThemeConfiguration,
            textKey: String,
            vararg formatArgs: Any,
        ): String = textKey.formatAsTranslation().format(theme.getLocale(), *formatArgs)
    }
}
