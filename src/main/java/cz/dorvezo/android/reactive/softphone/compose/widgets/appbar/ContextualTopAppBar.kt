/*
 * Renders a top app bar that fades between a normal bar and a contextual bar, depending on whether
 * a ContextualMode is passed. Both bars sit in one Box, each inside its own AnimatedVisibility, so
 * during a switch one fades out while the other fades in at the same spot. The contextual branch
 * keeps the last non-null mode in remembered state, so its title and actions stay drawn while it
 * fades out. Two previews render the bar with and without a contextual mode.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarIconsRow
import cz.dorvezo.android.reactive.softphone.menu.MenuItem

/**
 * The normal bar is visible only while mode is null and uses colors. Otherwise the contextual bar
 * takes its title, navigation icon and menu from mode, using contextualColors, which default to
 * colors.
 */
@Suppress("FunctionName")
@Composable
fun ContextualTopAppBar(
    modifier: Modifier = Modifier,
    menuData: List<MenuItem> = emptyList(),
    mode: ContextualMode? = null,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    colors: TopAppBarColors = AcroAppBarDefaults.topAppBarColors(),
    contextualColors: TopAppBarColors = colors,
    enterTransition: EnterTransition = fadeIn(tween(500)),
    exitTransition: ExitTransition = fadeOut(tween(500)),
    title: @Composable () -> Unit = {},
    navigationIcon: @Composable () -> Unit = {}
) {
    // Box stacks the two bars so their enter and exit transitions overlap instead of placing one
    // bar below the other.
    Box {
        AnimatedVisibility(
            visible = mode == null,
            enter = enterTransition,
            exit = exitTransition,
        ) {
            TopAppBar(
                title = title,
                modifier = modifier,
                navigationIcon = navigationIcon,
                actions = {
                    if (menuData.isNotEmpty()) {
                        // The action row is composed only when there is at least one menu item.
                        DynamicAppBarIconsRow(menuData)
                    }
                },
                windowInsets = windowInsets,
                colors = colors,
            )
        }

        AnimatedVisibility(
            visible = mode != null,
            enter = enterTransition,
            exit = exitTransition,
        ) {
            // The remembered state holds the mode last shown by the contextual bar.
            val state = remember {
                mutableStateOf(mode)
            }

            // Only non-null modes are written. If mode goes from A to null, state keeps A for as
            // long as the exit transition runs.
            if (mode != null) {
                state.value = mode
            }

            // These check will make the previous state live for longer so the exit animation for the element remains smooth
            state.value?.let {
                TopAppBar(
                    title = it.title,
                    modifier = modifier,
                    navigationIcon = it.navigationIcon,
                    actions = {
                        if (it.menuData.isNotEmpty()) {
                            DynamicAppBarIconsRow(it.menuData)
                        }
                    },
                    windowInsets = windowInsets,
                    colors = contextualColors,
                )
            }
        }
    }
}

@Composable
fun ContextualTopAppBarPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    preview(scope) {
        // Uses all defaults: no mode, no menu items and an empty title, so only the normal bar
        // shows.
        ContextualTopAppBar()
    }
}

@Composable
fun ContextualTopAppBarContextualModePreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    preview(scope) {
        // The mode is non-null and carries two items, so the contextual bar shows with its action
        // row.
        ContextualTopAppBar(
            mode = ContextualMode(
                title = { Text("Contextual Mode") },
                menuData = List(2) { DynamicAppBarPreviewUtils.alwaysShownItem() }
            )
        )
    }
}
