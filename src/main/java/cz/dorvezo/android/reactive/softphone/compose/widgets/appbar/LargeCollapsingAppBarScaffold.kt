/*
 * Lays out a Material3 scaffold whose top bar is a LargeCollapsingAppBar driven by an
 * exit-until-collapsed scroll behavior. The same behavior also feeds the scaffold's nested-scroll
 * modifier, so scrolling inside the scaffold can change the bar's collapse state. All the click
 * handlers, button contents and the scaffold body are empty.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable

@Composable
private fun LargeCollapsingAppBarScaffold() {

    // The remembered state keeps the bar's collapse offset across recompositions;
    // exit-until-collapsed shrinks the bar while content scrolls up and expands it only once
    // content is back at its top.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

    // This must be the same scrollBehavior instance given to the top bar, or scroll events would
    // never reach the bar's state.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            LargeCollapsingAppBar(
                scrollBehavior = scrollBehavior,
                title = { Text(text = "Localized description") },
                navigationIcon = {
                    IconButton(
                        onClick = {},
                        content = {},
                    )
                },
                actions = {
                    IconButton(
                        onClick = {},
                        content = {},
                    )
                },
                expandedHeight = 400.dp,
                collapseParallaxMultiplier = 0.5f,
            ) {
            }
        },
        content = {}
    )
}
