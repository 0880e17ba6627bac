/*
 * Builds the options dialog body as three sibling composables. Placement is left to whichever
 * layout matches their ids. Tapping an option passes that option to onItemClick, and the cancel
 * button calls onDismissRequest.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme

/**
 * Content of the options dialog: a title row, the list of options and a dismiss button row,
 * each tagged with a layout id ("title", "options", "buttons") for the enclosing layout.
 */
internal class OptionsDialogContent (
    private val options: List<ComposableOption>,
    private val onItemClick: (ComposableOption) -> Unit,
    private val title: FormsTheme.FormsText?,
    private val onDismissRequest: () -> Unit
) {
    /**
     * The three children are emitted with no wrapping container, so they become direct children of
     * the calling layout.
     */
    @Composable
    operator fun invoke() {

        // The row is always emitted, so the "title" id exists even when title is null and the row
        // stays empty.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .layoutId("title"),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Titles longer than two lines are cut off.
            title?.let { FormsTheme.Title(it, modifier = Modifier.padding(16.dp), maxLines = 2) }
        }

        // Because padding comes after layoutId, the 10 dp sits inside the element that the
        // enclosing layout measures.
        LazyColumn(
            modifier = Modifier
                .layoutId("options")
                .padding(10.dp)
        ) {
            // No key is given, so rows are identified by their position in the list.
            items(items = options) { item: ComposableOption ->
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.actionable {
                        // Each row's click handler captures its own item, so a tap reports exactly
                        // the option that was drawn.
                        onItemClick(item)
                    }
                ) {
                    item.Compose()
                }
            }
        }

        Row (
            modifier = Modifier
                .fillMaxWidth()
                .layoutId("buttons")
                .padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // This is the only control here that leads to dismissal.
            TextButton(
                modifier = Modifier.padding(8.dp),
                onClick = {
                    onDismissRequest()
                }
            ) {
                // The label comes from the platform's cancel string, so it follows the system
                // language.
                Text(stringResource(android.R.string.cancel))
            }
        }
    }
}
