package cz.dorvezo.cloudsoftphone.reset

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIconDefaults

/**
 * This composable performs no clearing itself. The caller decides what onClear and onCancel do.
 */
@Composable
fun ManageSpaceActivityContent(onClear: () -> Unit, onCancel: () -> Unit) {
    //Calculate the desired percentage of available space
    val contentWidth = LocalWindowInfo.current.containerSize.width * 0.8f
    // containerSize is in pixels, so the 80% width is converted to dp with the current density.
    // For example, a 1080 px window gives 864 px, which is about 314 dp at density 2.75.
    val density = LocalDensity.current
    // The clip comes before the background so that the surface colour is drawn inside the rounded
    // extraLarge shape rather than as a full rectangle.
    Box(
        Modifier
            .width(with(density) { contentWidth.toDp() })
            .clip(MaterialTheme.shapes.extraLarge)
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(16.dp))
            AppIcon(Modifier.width(64.dp), AppIconDefaults.roundedCorners())
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Clear storage?",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(48.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons have weight 1f, so they split the row width equally once the fixed
                // 8 dp spacer is taken out.
                ManageSpaceButton(
                    "Clear storage",
                    onClear,
                    Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                ManageSpaceButton("Cancel", onCancel, Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun ManageSpaceButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

@Preview
@Composable
private fun ManageSpaceActivityContentPreview() {
    preview {
        // The callbacks are empty, so tapping either button in the preview does nothing.
        ManageSpaceActivityContent({}, {})
    }
}
