/*
 * Draws a full-width, pill-shaped row in the theme's error colour that shows a "Legacy Home
 * Screen" label with a right-arrow icon and reports taps through the caller's callback. A preview
 * renders the row with a no-op handler.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.ui.R

@Composable
fun HomeDrawerLegacyScreenButton(onClick: () -> Unit) {
    // Padding comes after background in the chain, so the 16 by 8 dp inset sits inside the
    // coloured pill rather than around it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(
            color = MaterialTheme.colorScheme.error,
            shape = CircleShape,
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Legacy Home Screen",
            color = MaterialTheme.colorScheme.onError,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The weighted spacer takes all leftover width, pushing the arrow icon to the row's end.
        Spacer(Modifier.weight(1f))

        // With a null contentDescription, accessibility services skip the arrow; the label text
        // describes the row.
        Icon(
            painter = painterResource(R.drawable.ic_keyboard_arrow_right),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onError,
        )
    }
}

@Preview
@Composable
private fun HomeDrawerLegacyScreenButtonPreview() {
    preview {
        HomeDrawerLegacyScreenButton(
            onClick = {},
        )
    }
}
