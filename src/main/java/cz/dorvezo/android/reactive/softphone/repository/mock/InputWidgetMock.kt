/*
 * Describes a text-input widget with optional title and description.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsItemInputType
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetInput
import cz.dorvezo.libsoftphone.data.TranslationRequest

import java.util.UUID

class InputWidgetMock(titleText: String?, descriptionText: String?) : FormsWidgetInput {
    /**
     * Picked at random from all FormsItemInputType values once per instance, so repeated builds
     * may show different input types.
     */
    override val type: FormsItemInputType = FormsItemInputType.entries.random()
    /**
     * Reuses titleText, so the placeholder matches the title and is null whenever the title is
     * null.
     */
    override val placeholder: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false

    /**
     * A random UUID per instance keeps keys distinct between input widgets.
     */
    override val key: String = UUID.randomUUID().toString()
}
