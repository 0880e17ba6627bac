/*
 * Renders a person's header as a vertical stack: an 80dp avatar built from the image descriptor
 * and display name, the name as a large title, then an optional BLF indicator row and an optional
 * subtitle. Each optional part is composed only when its parameter is non-null, so callers shape
 * the layout by passing or omitting values.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorRow
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

/**
 * displayName feeds both the avatar state and the title text, and the modifier applies only to the
 * outer Column.
 */
@Composable
fun PersonInfoHeaderColumn(
    displayName: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    imageDescriptor: ImageDescriptor? = null,
    blfIndicatorState: BlfIndicatorState? = null
) {
    Column(modifier) {
        // The avatar keeps its fixed 80dp size whatever modifier the caller passes.
        AvatarIcon(
            AvatarIconState(imageDescriptor, displayName),
            modifier = Modifier.size(80.dp)
        )
        Spacer(Modifier.height(16.dp))
        // Long names wrap to at most two lines and then end in an ellipsis.
        Text(
            text = displayName,
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            color = AcroTheme.colors.onSurface
        )
        // The 4dp spacer sits inside the null check, so no gap is left when there is no indicator
        // row.
        if (blfIndicatorState != null) {
            Spacer(Modifier.height(4.dp))
            BlfIndicatorRow(blfIndicatorState)
        }
        // The subtitle follows with no spacer whether or not the indicator row is shown, and it
        // uses onBackground rather than the title's onSurface colour.
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                color = AcroTheme.colors.onBackground
            )
        }
    }
}

/**
 * The preview leaves imageDescriptor and blfIndicatorState null, so it shows only the avatar, name
 * and subtitle, once for each setup that PreviewLightDark supplies.
 */
@Composable
private fun ContactInfoHeaderColumnPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
    PersonInfoHeaderColumn(
        displayName = "John Doe",
        subtitle = "Mobile Android"
    )
}
