/*
 * Builds an on/off switch widget holding the two string values for its states. It has raw,
 * non-HTML title and description text and no icon.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSwitch
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class Switch internal constructor(
    override val valueOn: String,
    override val valueOff: String,
    title: String?,
    description: String?,
) : FormsWidgetSwitch {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    /**
     * A fresh random key is generated for each switch instance.
     */
    override val key: String = UUID.randomUUID().toString()
}
