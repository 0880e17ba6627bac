/*
 * Draws one tappable, rounded, tinted menu row with a title on the left and optional trailing
 * content pushed to the right edge, plus a preview that shows it with a switch.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch

@Composable
fun DebugSettingsMenuRow(
    title: String,
    onClick: () -> Unit,
    trailingContent: @Composable () -> Unit = {}
) {
    // Modifier order matters here: the first 16dp padding sits outside the clip and click area, so
    // that margin is neither tappable nor tinted, and clipping before clickable and background
    // rounds both the ripple and the fill. The inner 8dp pads the content.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick)
            .background(AcroTheme.colors.tertiaryContainer)
            .padding(8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium
        )
        // The weighted spacer takes all leftover width, which pushes the trailing content to the
        // end. With the empty default it only fills space.
        Spacer(modifier = Modifier.weight(1f))
        trailingContent()
    }
}

@Preview
@Composable
private fun DebugSettingsMenuRowPreview() {
    preview {
        DebugSettingsMenuRow(
            title = "Preference",
            onClick = {},
            trailingContent = {
                AcroSwitch(
                    checked = false,
                    onCheckedChange = {  }
                )
            },
        )
    }
}
