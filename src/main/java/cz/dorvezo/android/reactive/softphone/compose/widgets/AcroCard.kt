/*
 * Wraps the Material 3 card with Acro theme defaults and adds a preview. The container colour
 * defaults to the theme background, and the card is only made clickable when a click handler is
 * supplied. All other styling is passed through unchanged.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun AcroCard(
        modifier: Modifier = Modifier,
        elevation: CardElevation = CardDefaults.cardElevation(),
        colors: CardColors = CardDefaults.cardColors(
                containerColor = AcroTheme.colors.background
        ),
        stroke: BorderStroke? = null,
        onClick: (() -> Unit)? = null,
        content: @Composable ColumnScope.() -> Unit) {
    // Material 3 offers separate clickable and non-clickable Card overloads. Passing a no-op
    // lambda instead of branching would still make every card respond to clicks, with click
    // semantics.
    if (onClick != null) {
        Card(
                onClick = onClick,
                modifier = modifier,
                colors = colors,
                elevation = elevation,
                border = stroke,
                content = content)
    } else {
        Card(
                modifier = modifier,
                colors = colors,
                elevation = elevation,
                border = stroke,
                content = content
        )
    }
}

/**
 * Each setup supplied by PreviewLightDark is handed to preview together with a default card
 * holding a single text label. This shows the theme-background container in every supplied setup.
 */
@Composable
fun AcroCardPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) = preview(scope) {
    AcroCard {
        Text(text = "Card container")
    }
}
