@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.DefaultClearActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.SearchTextField

/**
 * Renders a search top app bar with a default navigation button for when we're in the search pane.
 * [DefaultNavigationButton]
 * If search bar contains text, [DefaultClearActionButton] shows up to clear the query.
 *
 * @param value query in the search
 * @param placeholder placeholder text
 * @param onNavigateBack action performed with [DefaultNavigationButton]
 * @param onValueChange action executed when the query changes
 * @param navigationIcon navigation icon
 * @param actionIcon One or multiple action icons.
 */
@Composable
fun SearchTopAppBar(
    value: String,
    placeholder: String,
    onNavigateBack: () -> Unit,
    onValueChange: (String) -> Unit,
    navigationIcon: @Composable () -> Unit = {
        DefaultNavigationButton(onNavigateBack)
    },
    actionIcon: @Composable () -> Unit = {
        DefaultClearActionButton(value, onValueChange)
    },
) {
    // The default slot lambdas capture value, onValueChange and onNavigateBack, so they always act
    // on the same query and callbacks passed here.
    TopAppBar(
        title = {
            SearchTextField(
                value = value,
                placeholder = placeholder,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
            )
        },
        navigationIcon = navigationIcon,
        actions = {
            if (value.isNotEmpty()) {
                // This check also wraps a caller-supplied actionIcon, so any custom actions are
                // hidden while the query is empty, not just the default clear button.
                actionIcon()
            }
        }
    )
}

/**
 * Used only by the default navigationIcon; a custom navigationIcon leaves onNavigateBack uncalled
 * unless it invokes it itself.
 */
@Composable
private fun DefaultNavigationButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}

/** Top app bar without any text */
@Composable
private fun EmptyPreview(
    @PreviewParameter(PreviewLightDark::class) content: (PreviewSetup) -> Unit,
) = preview(content) {
    // An empty value leaves the actions slot blank.
    SearchTopAppBar(
        value = "",
        placeholder = "placeholder",
        onNavigateBack = {},
        onValueChange = {},
    )
}

/** Search top app bar with some text and without navigation icon */
@Composable
private fun SearchInputPreview(
    @PreviewParameter(PreviewLightDark::class) content: (PreviewSetup) -> Unit,
) = preview(content) {
    // The non-empty value shows the default clear button, and the empty navigationIcon replaces
    // the back button.
    SearchTopAppBar(
        value = "contact name or number",
        placeholder = "placeholder",
        onNavigateBack = {},
        onValueChange = {},
        navigationIcon = {},
    )
}
