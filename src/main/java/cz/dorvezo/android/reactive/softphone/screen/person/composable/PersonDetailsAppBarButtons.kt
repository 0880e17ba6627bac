/*
 * Lays out the person detail screen's app bar as a row of equal-width action buttons, one per
 * PersonDetailsAppBarButtonType in the given list. Each button is a tappable circular icon over a
 * one-line label. Tapping the circle calls the type's own onClick, and the icon and label are
 * resolved through the type's icon and text requests. Each preview renders the row with an empty
 * list.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsAppBarButtonType

@Composable
fun PersonDetailsAppBarButtons(
    modifier: Modifier = Modifier,
    buttons: List<PersonDetailsAppBarButtonType>,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Buttons appear left to right in list order. Weight 1f splits the width left after
        // spacing evenly, so three buttons in a 360dp row get (360 − 2×18) / 3 = 108dp each.
        for (type in buttons) {
            PersonDetailsAppBarButton(
                modifier = Modifier.weight(1f),
                type = type
            )
        }
    }
}

@Composable
private fun PersonDetailsAppBarButtonsPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
    PersonDetailsAppBarButtons(buttons = emptyList())
}

/**
 * One column per button, with the circular icon on top and the label below, both centered
 * horizontally.
 */
@Composable
internal fun PersonDetailsAppBarButton(
    modifier: Modifier,
    type: PersonDetailsAppBarButtonType,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clipping before clickable keeps the press ripple inside the circle. The 12dp padding
        // around the 24dp icon makes a 48dp circle.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { type.onClick() }
                .background(color = AcroTheme.colors.onBackground, shape = CircleShape)
                .padding(12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The icon request is remembered across recompositions and then turned into a painter.
            // It carries no content description, so only the label below names the action.
            val icon = type.icon.rememberImageImageRequestExt()
            Icon(
                modifier = Modifier.size(24.dp),
                painter = icon.rememberImagePainterFromDescriptorExt(),
                contentDescription = null,
                tint = AcroTheme.colors.onPrimary,
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // The label stays on one line and ends in an ellipsis when it is wider than the button's
        // weighted column.
        val text = type.text.rememberStringTranslationRequestExt()
        Text(
            text = text,
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
    }
}

/**
 * Also renders the whole row with an empty list, not a single button.
 */
@Composable
private fun PersonDetailsAppBarButtonPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
    PersonDetailsAppBarButtons(buttons = emptyList())
}
