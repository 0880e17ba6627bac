/*
 * Draws the app logo at 80.dp with a translated content description, as a reusable header. A
 * private preview wrapper renders it through the shared preview setup.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AppLogo

@Composable
fun LoginLogoHeader(modifier: Modifier = Modifier) {
    // The fixed 30.dp padding comes before the caller's modifier, so any padding or size the
    // caller passes applies inside that outer margin and does not replace it.
    AppLogo(
        size = 80.dp,
        contentDescription = rememberString(TextKey.logo),
        modifier = Modifier
            .padding(30.dp)
            .then(modifier)
    )
}

@Composable
private fun LoginLogoHeaderPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    // The setup supplied by the PreviewLightDark parameter is passed to preview, which renders the
    // header with its default modifier.
    preview(setup) {
        LoginLogoHeader()
    }
}
