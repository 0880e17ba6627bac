/*
 * Stacks a dialog card's title, option list and buttons in one vertical ConstraintLayout chain.
 * The drawing and the click and dismiss callbacks are handed straight to OptionsDialogBody. The
 * ConstraintSet finds children only by the ids "title", "options" and "buttons", so the
 * composables it should place need matching layoutId modifiers.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme

private class OptionsDialogCardContent(
    private val options: List<ComposableOption>,
    private val onItemClick: (ComposableOption) -> Unit,
    private val title: FormsTheme.FormsText,
    private val onDismissRequest: () -> Unit,
) {
    /**
     * Being a ColumnScope extension, this can only be called from inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Title, options and buttons are packed vertically; the options list only takes the height it needs
        val constraints = ConstraintSet {
            val titleRef = createRefFor("title")
            val optionsRef = createRefFor("options")
            createVerticalChain(
                titleRef,
                optionsRef,
                createRefFor("buttons"),
                chainStyle = ChainStyle.Packed,
            )
            constrain(optionsRef) {
                // Unlike plain wrapContent, a preferred wrap height is still capped by the space
                // the chain allows.
                height = Dimension.preferredWrapContent
            }
        }

        ConstraintLayout(constraints) {
            OptionsDialogBody(
                options = options,
                onItemClick = onItemClick,
                title = title,
                onDismissRequest = onDismissRequest,
            )
        }
    }
}
