/*
 * Shows the app logo at 40dp with no content description, for previews.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal val appLogoPreviewContent: @Composable () -> Unit = {
    AppLogo(size = 40.dp, contentDescription = null)
}
