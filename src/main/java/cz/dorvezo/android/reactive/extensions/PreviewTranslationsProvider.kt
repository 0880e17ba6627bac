/*
 * Answers translations from a single mapper and ignores the theme. The overload taking a text key
 * and format arguments builds a TranslationRequest through TextKeyData, so both overloads reach
 * that same mapper.
 */
package cz.dorvezo.android.reactive.extensions

import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.libsoftphone.data.TranslationRequest

internal class PreviewTranslationsProvider(
	private val mapper: (TranslationRequest) -> String,
) : TranslationsProvider {
	override fun getTranslation(theme: ThemeConfiguration, key: TranslationRequest): String = mapper(key)

	override fun getTranslation(
		theme: ThemeConfiguration,
		textKey: String,
		vararg formatArgs: Any,
	): String = mapper(TextKeyData(textKey).args(*formatArgs).build())
}
