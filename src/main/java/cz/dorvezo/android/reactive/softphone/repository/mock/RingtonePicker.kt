/*
 * Builds a ringtone-picker widget whose type and global flag pass through unchanged. Title and
 * description become raw, non-HTML translation requests, and the icon string becomes a URL asset
 * request.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsRingtonePicker
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.UUID

class RingtonePicker internal constructor(
    override val type: Int,
    override val global: Boolean,
    title: String?,
    description: String?,
    icon: String?,
) : FormsRingtonePicker {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    override val icon: AssetRequest? = icon?.let(AssetRequest::url)
    /**
     * A new random key is generated for every instance.
     */
    override val key: String = UUID.randomUUID().toString()
}
