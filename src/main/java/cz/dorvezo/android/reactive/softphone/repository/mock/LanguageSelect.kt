/*
 * Builds a language-picker form widget from plain strings. Title and description become raw
 * translation requests, the icon string becomes a URL asset request, and both HTML flags are fixed
 * to false.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class LanguageSelect internal constructor(
    override val hasDefaultOption: Boolean,
    title: String?,
    description: String?,
    icon: String?,
) : FormsWidgetLanguage {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    override val icon: AssetRequest? = icon?.let(AssetRequest::url)
    /**
     * A fresh random key is generated for each instance, so separately built widgets get distinct
     * keys.
     */
    override val key: String = UUID.randomUUID().toString()
}
