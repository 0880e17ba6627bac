/*
 * Draws a horizontally scrollable row of text tabs with a rounded-top indicator under the selected
 * one, followed by a divider. The row holds no selection state of its own. The caller passes the
 * selected index and receives taps through a callback, so it must store the new index for the
 * indicator to move. The preview wires this up with a remembered int state.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.tab

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider

/**
 * Each string in tabs becomes one tab, in list order, and its list position is the index passed to
 * onTabSelected. If selectedTabIndex matches no position, every tab's text uses the onBackground
 * colour.
 */
@Composable
fun AcroTabRow(
    selectedTabIndex: Int,
    onTabSelected: (index: Int) -> Unit,
    tabs: List<String>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Column {
        // Edge padding of zero lets the first tab start flush with the row. The built-in divider
        // is turned off because AcroDivider is drawn below instead. The indicator fits the tab's
        // content width through matchContentSize and has its top corners rounded.
        PrimaryScrollableTabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = modifier,
            edgePadding = 0.dp,
            indicator = {
                TabRowDefaults.PrimaryIndicator(
                    modifier =
                        Modifier
                            .tabIndicatorOffset(selectedTabIndex, matchContentSize = true)
                            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
                    width = Dp.Unspecified,
                )
            },
            divider = {},
        ) {
            tabs.forEachIndexed { index, title ->
                val selected = selectedTabIndex == index
                Tab(
                    selected = selected,
                    onClick = {
                        if (enabled) {
                            // This check repeats the Tab's own enabled flag, so no selection is
                            // reported while the row is disabled.
                            onTabSelected(index)
                        }
                    },
                    enabled = enabled,
                    text = {
                        Text(
                            text = title,
                            color = if (selected) AcroTheme.colors.primaryContainer else AcroTheme.colors.onBackground,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    },
                )
            }
        }
        AcroDivider()
    }
}

@Composable
private fun AcroTabRowPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) =
    setup.preview {
        // The selection lives here so that taps update the row; without it the preview would stay
        // on the first tab.
        var selectedTabIndex by remember { mutableIntStateOf(0) }
        AcroTabRow(
            tabs = remember { listOf("Tab 1", "Tab 2", "Tab 3", "Tab 4") },
            selectedTabIndex = selectedTabIndex,
            onTabSelected = { selectedTabIndex = it },
        )
    }
