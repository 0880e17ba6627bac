/*
 * Builds a Material 3 top app bar with an optional one-line text title, icons built from menu
 * items and extra caller-supplied actions, and adds preview composables that render it. The opt-in
 * is needed because TopAppBar is an experimental Material 3 API. The actions slot lays out menu
 * icons first and custom actions after them.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarIconsRow
import cz.dorvezo.android.reactive.softphone.menu.MenuItem

/**
 * When title is null, the title slot stays empty. The default navigationIcon calls onNavigateBack,
 * so a caller can pass only onNavigateBack to change the back click and keep the default button.
 */
@Composable
fun TextTitleTopAppBar(
    title: String? = null,
    // Menu items for the top app bar. They will be rendered using DynamicAppBarIconsRow.
    menuData: List<MenuItem> = emptyList(),
    colors: TopAppBarColors = AcroAppBarDefaults.topAppBarColors(),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    // Default back action.
    onNavigateBack: () -> Unit = {},
    navigationIcon: (@Composable () -> Unit) = {
        IconButton(onClick = onNavigateBack) {
        }
    },
    // Extra composable actions shown after the menu items.
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = {
            if (title != null) {
                // One line with an ellipsis keeps a long title from wrapping and taking space from
                // the action icons.
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        },
        navigationIcon = navigationIcon,
        actions = {
            if (menuData.isNotEmpty()) {
                // This is skipped for an empty menu, but actions() below still runs in every case.
                DynamicAppBarIconsRow(
                    menuDataItems = menuData,
                )
            }
            actions()
        },
        windowInsets = windowInsets,
        colors = colors,
    )
}

@Composable
private fun OnlyTitlePreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // preview(setup) wraps the bar, and PreviewLightDark supplies the setup values.
    preview(setup) {
        TextTitleTopAppBar(
            title = "Hello, World!",
            menuData = emptyList(),
        )
    }
}

@Composable
private fun AppBarWithMenuDataAlwaysShowPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview(setup) {
        // Only the title is set here, so every other parameter, including menuData, keeps its
        // default.
        TextTitleTopAppBar(
            title = "Settings",
        )
    }
}
