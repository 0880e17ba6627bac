/*
 * Wraps an optional URL as the widget's icon, or leaves it null when none is given.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon
import cz.dorvezo.libsoftphone.data.AssetRequest

class IconWidgetMock(iconUrl: String?) : FormsWidgetIcon {
    override val icon: AssetRequest? = iconUrl?.let { AssetRequest.url(it) }
}
