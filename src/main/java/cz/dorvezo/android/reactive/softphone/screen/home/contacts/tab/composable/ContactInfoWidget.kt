/*
 * Renders one contact as an avatar plus a single-line, ellipsized title, either side by side
 * (ContactInfoRow) or stacked and centered (ContactInfoColumn). Both take the same inputs. The
 * image descriptor and the title feed one AvatarIconState. Colors, text style and avatar look come
 * from a ContactInfoWidgetTheme.Appearance. A non-null BlfIndicatorState adds a BlfIndicatorRow
 * under the title. The two preview functions draw each layout with only a title.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorRow
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

/**
 * Horizontal layout: a fixed-size avatar at the start, then a column with the title and an
 * optional indicator row.
 */
@Composable
fun ContactInfoRow(
    title: String,
    modifier: Modifier = Modifier,
    descriptor: ImageDescriptor? = null,
    state: BlfIndicatorState? = null,
    appearance: ContactInfoWidgetTheme.Appearance = ContactInfoWidgetTheme.appearance(),
) {
    // Centering vertically keeps the avatar level with the middle of the text column, whether that
    // column holds only the title or the title plus the indicator row.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Padding comes before size, so the avatar is drawn at 40dp and the 16dp gap sits
            // outside it, for a 56dp-wide slot.
            AvatarIcon(
                AvatarIconState(
                    image = descriptor,
                    name = title,
                ),
                appearance = appearance.avatarAppearance,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(40.dp),
            )
        }

        Column(
            modifier = Modifier.padding(end = 16.dp),
        ) {
            Text(
                text = title,
                style = appearance.titleStyle,
                color = appearance.titleColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(bottom = 4.dp),
            )
            // With a null state the column holds only the title, still with its 4dp bottom
            // padding.
            if (state != null)
                BlfIndicatorRow(blf = state)
        }
    }
}

/**
 * Vertical layout: the avatar sits above the title and indicator, all centered horizontally. No
 * size modifier is passed to the avatar here, unlike in the row.
 */
@Composable
fun ContactInfoColumn(
    title: String,
    modifier: Modifier = Modifier,
    descriptor: ImageDescriptor? = null,
    showTitle: Boolean = true,
    state: BlfIndicatorState? = null,
    appearance: ContactInfoWidgetTheme.Appearance = ContactInfoWidgetTheme.appearance(),

    ) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        AvatarIcon(
            AvatarIconState(
                image = descriptor,
                name = title,
            ),
            appearance = appearance.avatarAppearance,
        )

        // With showTitle false, only the avatar and any indicator row are shown. The title still
        // feeds the avatar's name.
        if (showTitle) {
            Text(
                text = title,
                style = appearance.titleStyle,
                color = appearance.titleColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(4.dp),
            )
        }

        if (state != null)
            BlfIndicatorRow(
                blf = state,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
    }
}

/**
 * Uses the default null descriptor and state, so each setup from PreviewLightDark shows only the
 * avatar and title.
 */
@Composable
fun ContactInfoRowWidgetPreview(
    @PreviewParameter(
        PreviewLightDark::class
    ) setup: PreviewSetup.() -> Unit,
) {
    setup.preview { ContactInfoRow(title = "Alex Sample") }
}

@Composable
fun ContactInfoColumnWidgetPreview(
    @PreviewParameter(
        PreviewLightDark::class
    ) setup: PreviewSetup.() -> Unit,
) {
    setup.preview { ContactInfoColumn(title = "Alex Sample") }
}
