/*
 * Builds a group widget whose child entries are produced by FormsRepositoryMock from the given
 * widgets.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup
import cz.dorvezo.libsoftphone.data.TranslationRequest

class GroupWidgetMock(
    titleText: String?,
    descriptionText: String?,
    widgets: Array<FormsWidget>,
    mock: FormsRepositoryMock
) : FormsWidgetGroup {
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false
    /**
     * Converted eagerly at construction, one entry per widget in array order, by calling
     * mock.toEntry; an empty array gives an empty list.
     */
    override val entries: List<FormsEntry<FormsWidget>> = widgets.map { mock.toEntry(it) }
}
