/*
 * Draws the header of the home navigation drawer: a progress icon, then a row with the account
 * name, an optional balance and a settings icon. The header holds no state; the caller passes in
 * the account entry, the progress flag and the settings click handler.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.ProgressIconMedium
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry
import cz.dorvezo.android.reactive.ui.R

@Composable
fun HomeDrawerHeader(
    entry: HomeAccountEntry?,
    inProgress: Boolean,
    onSettingsClick: () -> Unit,
) {
    Column(Modifier.padding(horizontal = 16.dp)) {
        ProgressIconMedium(inProgress, null)
        Spacer(Modifier.height(8.dp))
        Row {
            Column {
                // When entry is null, the translated no_account text is shown instead, so the
                // title line is never empty.
                Text(
                    text = entry?.name ?: rememberString(TextKey.no_account),
                    color = AcroTheme.colors.onSurface,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The balance line appears only when both entry and its balance are non-null;
                // otherwise the column holds just the name.
                entry?.balance?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = AcroTheme.colors.onBackground
                    )
                }
            }

            // The weighted spacer fills the rest of the row's width, which pushes the settings
            // icon to the far end.
            Spacer(Modifier.weight(1f))

            // Padding comes before size and clickable in the chain, so the tappable area is the
            // 24dp icon, and the 8dp gap below it is outside that area. Bottom alignment keeps the
            // icon level with the lower edge of the name and balance column.
            Icon(
                painter = painterResource(id = R.drawable.ic_settings_menu),
                contentDescription = rememberString(TextKey.settings),
                tint = AcroTheme.colors.onSurface,
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .size(24.dp)
                    .clickable(onClick = onSettingsClick)
                    .align(Alignment.Bottom)
            )
        }
    }
}

/**
 * The preview renders the no-account state with progress off, once for each setup given by
 * PreviewLightDark.
 */
@Composable
private fun HomeDrawerHeaderPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = preview(setup) {
    HomeDrawerHeader(entry = null, inProgress = false, onSettingsClick = {})
}
