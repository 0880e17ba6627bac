package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/**
 * Multipreview for the wizard permission screens: a phone in light and in dark mode.
 */
@Preview(name = "Phone light", device = Devices.PHONE, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Phone dark", device = Devices.PHONE, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewLightDarkPhones
