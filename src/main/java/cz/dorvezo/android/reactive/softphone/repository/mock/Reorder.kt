/*
 * Builds a reorderable list widget from plain strings. Each list item becomes an option entry in
 * order, and the enabled and disabled titles are passed through unchanged.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetReorder
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class Reorder internal constructor(
    title: String?,
    description: String?,
    icon: String?,
    override val titleEnabled: TranslationRequest?,
    override val titleDisabled: TranslationRequest?,
    list: List<String>,
    mock: FormsRepositoryMock,
) : FormsWidgetReorder {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    override val icon: AssetRequest? = icon?.let(AssetRequest::url)
    override val key: String = UUID.randomUUID().toString()
    /**
     * Fixed at zero for every instance, whatever the list size.
     */
    override val minCount: Int = 0
    /**
     * Derived solely from `titleDisabled`, so passing null yields false and any non-null title
     * yields true.
     */
    override val hasDisabled: Boolean = titleDisabled != null
    /**
     * Each item passes through `option` and then `toEntry` on the mock, preserving list order. An
     * empty list yields no entries.
     */
    override val entries: List<FormsEntry<FormsWidgetOption>> =
        list.map { mock.toEntry(mock.option(it)) }
}
