/*
 * Supplies fixed sample data for an account-list form widget, taking optional title, description
 * and icon from the caller. Each optional string is wrapped only when non-null, so a null argument
 * leaves that property null. The remaining properties are constants.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

class AccountSelectWidgetMock(
    titleText: String?,
    descriptionText: String?,
    iconUrl: String?,
    override val titleEnabled: TranslationRequest?,
    override val titleDisabled: TranslationRequest?
) : FormsWidgetAccountList {
    override val title: TranslationRequest? = titleText?.let { TranslationRequest.raw(it) }
    override val isTitleHTML: Boolean? = false
    override val description: TranslationRequest? = descriptionText?.let { TranslationRequest.raw(it) }
    override val isDescriptionHTML: Boolean? = false
    override val icon: AssetRequest? = iconUrl?.let { AssetRequest.url(it) }
    override val accountPage: String = "/advanced"
    override val minCount: Int? = 0
    /**
     * True exactly when a disabled-state title was passed, so passing null for titleDisabled also
     * turns off the disabled variant.
     */
    override val hasDisabled: Boolean = titleDisabled != null
}
