/*
 * Describes a label widget with a caller-supplied action and optional title, description and icon
 * wrapped from nullable strings.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLabel
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

class LabelWidgetMock(
    titleText: String?,
    descriptionText: String?,
    iconUrl: String?,
    override val action: FormsAction
) : FormsWidgetLabel {
    /**
     * Null titleText yields a null title; isTitleHTML stays false regardless.
     */
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false
    /**
     * Null iconUrl yields no icon request.
     */
    override val icon: AssetRequest? = iconUrl?.let { AssetRequest.url(it) }
}
