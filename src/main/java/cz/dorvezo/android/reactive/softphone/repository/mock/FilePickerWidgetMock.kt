/*
 * Describes a file-picker widget for a caller-given MIME type, with optional title, description
 * and icon built from nullable strings.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import java.util.UUID

class FilePickerWidgetMock(
    override val mimeType: String,
    titleText: String?, descriptionText: String?, iconUrl: String?
): FormsWidgetFilePicker {
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false
    override val icon: AssetRequest? = iconUrl?.let { AssetRequest.url(it) }

    /**
     * A random UUID string created per instance, so two pickers built from identical arguments
     * still get distinct keys, and a re-created picker does not keep its old key.
     */
    override val key: String = UUID.randomUUID().toString()
}
