/*
 * Builds a radio-group widget from plain strings. Title and description become raw, non-HTML
 * translation requests, and the icon becomes a URL asset request. Each string in `list` becomes
 * one option entry.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetRadio
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class RadioGroup internal constructor(
    title: String?,
    description: String?,
    icon: String?,
    list: List<String>,
    mock: FormsRepositoryMock,
) : FormsWidgetRadio {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    override val icon: AssetRequest? = icon?.let(AssetRequest::url)
    /**
     * Random per instance, so each built group has its own key.
     */
    override val key: String = UUID.randomUUID().toString()
    /**
     * Each string passes through `option` and then `toEntry` on the mock, keeping list order. An
     * empty list gives a group with no choices.
     */
    override val entries: List<FormsEntry<FormsWidgetOption>> =
        list.map { mock.toEntry(mock.option(it)) }
}
