/*
 * Builds a slider widget that passes min, max, the optional step and the numeric-indicator flag
 * through unchanged. A null title, description or icon stays null, and other values become raw
 * translation requests or a URL asset request.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSlider
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class Slider internal constructor(
    override val min: Double,
    override val max: Double,
    override val step: Double?,
    override val numericIndicator: Boolean?,
    title: String?,
    description: String?,
    icon: String?,
) : FormsWidgetSlider {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    override val icon: AssetRequest? = icon?.let(AssetRequest::url)
    /**
     * Random per instance, giving each slider its own key.
     */
    override val key: String = UUID.randomUUID().toString()
}
