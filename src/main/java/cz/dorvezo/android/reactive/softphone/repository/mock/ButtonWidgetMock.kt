/*
 * Describes a button widget whose action comes from the caller. Title, description and icon are
 * built from optional strings, and each becomes null when its input is null.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

class ButtonWidgetMock(
    titleText: String?, descriptionText: String?, iconUrl: String?,
    override val action: FormsAction
) : FormsWidgetButton {
    /**
     * Wrapped with TranslationRequest.raw, and only when titleText is non-null.
     */
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false
    /**
     * A non-null iconUrl is wrapped as a URL asset request; a null one leaves the icon absent.
     */
    override val icon: AssetRequest? = iconUrl?.let { AssetRequest.url(it) }
}
