/*
 * Draws a list row with a leading icon beside a one-line title and a description that can wrap,
 * framed by fixed spacers. AcroListRowMultilineItem builds the outer column and row, then passes
 * the text to the private TitleDescription. TitleDescription must be called inside a RowScope
 * because it takes the leftover width with weight. A preview composes the row with sample text for
 * each setup from PreviewLightDark.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.R
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Color and style defaults are read from AcroTheme and MaterialTheme during composition, so they
 * follow the active theme. The Color.Unspecified tint leaves the painter's own colors.
 */
@Composable
fun AcroListRowMultilineItem(
    icon: Painter,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    iconTint: Color = Color.Unspecified,
    titleColor: Color = AcroTheme.colors.onSurface,
    descriptionColor: Color = AcroTheme.colors.onBackground,
    titleStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    descriptionStyle: TextStyle = MaterialTheme.typography.bodyLarge,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 14dp spacers above and below give the row its vertical padding, while the caller's
        // modifier goes untouched onto the outer column.
        Spacer(modifier = Modifier.height(14.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            // The null contentDescription marks the icon as decorative. Because the row aligns
            // children to Top, the 8dp top padding is what moves the icon down from the row's top
            // edge.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(24.dp),
                tint = iconTint
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The end padding leaves 8dp between the text and the row's right edge, since no
            // trailing spacer follows.
            TitleDescription(
                title = title,
                description = description,
                titleColor = titleColor,
                descriptionColor = descriptionColor,
                titleStyle = titleStyle,
                descriptionStyle = descriptionStyle,
                modifier = Modifier.padding(end = 8.dp),
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
    }
}

@Composable
private fun RowScope.TitleDescription(
    title: String,
    description: String,
    titleColor: Color,
    descriptionColor: Color,
    titleStyle: TextStyle,
    descriptionStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    // weight(1F) comes first so the column fills the width left after the spacers and icon, and
    // long text ellipsizes instead of overflowing. The caller's end padding then applies inside
    // that width.
    Column(
        modifier = Modifier
            .weight(1F)
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = titleColor,
            style = titleStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // With no maxLines, the description wraps onto as many lines as it needs. Ellipsis only
        // shows if the height is constrained.
        Text(
            text = description,
            color = descriptionColor,
            style = descriptionStyle,
            overflow = TextOverflow.Ellipsis,
        )
    }
}


@Composable
private fun AcroListRowMultilineItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    AcroListRowMultilineItem(
        icon = painterResource(R.drawable.acro_s_home_48px),
        title = "Title",
        description = "Description",
    )
}
