/*
 * Draws one list row in Compose: a 24dp tinted icon, a title over a description that fills the
 * leftover width, then optional extra, subtitle and trailing slots from left to right.
 * AcroListRowItem builds an outer column with 14dp spacers above and below the row.
 * TitleDescription is an extension on RowScope, so it can take weight(1f) in that row, which
 * pushes the optional slots to the end. The preview renders four variants under each setup
 * supplied by PreviewLightDark.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Colour and text style defaults are read from AcroTheme and MaterialTheme when the function is
 * called, so they follow the theme in effect there. The iconColor default of Color.Unspecified
 * makes Icon apply no tint.
 */
@Composable
fun AcroListRowItem(
    icon: Painter,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    iconColor: Color = Color.Unspecified,
    titleColor: Color = AcroTheme.colors.onSurface,
    descriptionColor: Color = AcroTheme.colors.onBackground,
    titleStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    descriptionStyle: TextStyle = MaterialTheme.typography.bodySmall,
    extraContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
) {
    // The caller's modifier goes on this outer Column, so a fillMaxWidth here, as in the preview,
    // lets the weighted text column stretch across the row.
    Column(
        modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(14.dp))
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading gap, the icon and the gap after it add up to 16 + 24 + 16 = 56dp, so the
            // title always starts 56dp from the row's left edge.
            Spacer(Modifier.width(16.dp))

            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconColor,
            )
            Spacer(Modifier.width(16.dp))
            // With weight(1f), this column only gets the width left after the unweighted extra,
            // subtitle and trailing children are measured. A long title is cut with an ellipsis
            // instead of pushing those slots off the row.
            TitleDescription(
                title = title,
                description = description,
                titleColor = titleColor,
                descriptionColor = descriptionColor,
                titleStyle = titleStyle,
                descriptionStyle = descriptionStyle,
            )

            // The 12dp gaps on each side are added only when extra content is given. When it is
            // null, the subtitle or trailing content sits right after the text column.
            extraContent?.let {
                Spacer(Modifier.width(12.dp))
                it()
                Spacer(Modifier.width(12.dp))
            }

            // The subtitle is held to one line and at most 120dp, so a long value such as the
            // preview's date ends in an ellipsis instead of squeezing the text column. Its 16dp
            // gap after it appears only when the subtitle is present.
            if (subtitle != null) {
                Text(
                    text = subtitle, color = AcroTheme.colors.onBackground,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(min = 0.dp, max = 120.dp)
                )
                Spacer(Modifier.width(16.dp))
            }

            // No spacer follows the trailing content, so it sits flush at the row's end unless it
            // brings its own padding.
            trailingContent?.invoke()
        }
        Spacer(Modifier.height(14.dp))
    }
}

/**
 * The RowScope receiver is needed for Modifier.weight, so this can only be called inside a Row.
 */
@Composable
private fun RowScope.TitleDescription(
    title: String,
    description: String,
    titleColor: Color,
    descriptionColor: Color,
    titleStyle: TextStyle,
    descriptionStyle: TextStyle,
) {
    Column(
        Modifier.weight(1f), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = titleColor,
            style = titleStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The description has no maxLines, so it wraps over as many lines as it needs. The row
        // centres the icon vertically against however tall this column becomes.
        Text(
            text = description,
            color = descriptionColor,
            style = descriptionStyle,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Preview
@Composable
private fun AcroListRowItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
        Column {
            // This first row has a long description and no optional slots, which shows the
            // wrapping description taking the full width.
            AcroListRowItem(
                icon = painterResource(android.R.drawable.ic_menu_agenda),
                title = "Contoso",
                description = "Just remembered I have to buy milk, phone Contoso, see if they want some. Or maybe eggs. Definitely milk. Or cheese. Brie. who doesnâ€™t love brie? ",
                modifier = Modifier.fillMaxWidth(),
            )
            AcroListRowItem(
                icon = painterResource(android.R.drawable.ic_menu_agenda),
                title = "Contoso", description = "This one is short",
                titleColor = AcroTheme.colors.secondary, descriptionColor = AcroTheme.colors.error,
                modifier = Modifier.fillMaxWidth(),
                trailingContent = {
                    Button({}) { Text("Dial") }
                },
                subtitle = "Wednesday 24th October, 14:14"

            )
            AcroListRowItem(
                icon = painterResource(android.R.drawable.ic_menu_agenda),
                title = "Contoso", description = "This one is short",
                titleColor = AcroTheme.colors.secondary, descriptionColor = AcroTheme.colors.error,
                modifier = Modifier.fillMaxWidth(),
                extraContent = {
                    Badge()
                }
            )
            AcroListRowItem(
                icon = painterResource(android.R.drawable.ic_menu_agenda),
                title = "Jane Doe",
                description = "+420123456789",
                modifier = Modifier.fillMaxWidth(),
                extraContent = {
                    Badge()
                },
                trailingContent = {
                    Button({}) { Text("Dial") }
                },
                subtitle = "Wednesday 24th October, 14:14"
            )
        }
}
