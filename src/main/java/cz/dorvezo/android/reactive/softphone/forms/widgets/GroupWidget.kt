/*
 * Renders one form group as a vertical stack: a header built from the title and description in a
 * collected UI state, an indented column of child widgets, and a divider footer. The state flow
 * drives only the header, while the child list is a plain list supplied by the caller. The preview
 * function feeds a fixed state and a single placeholder item.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.GroupViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun GroupWidget(
    uiState: StateFlow<GroupViewModel.UiState>,
    groupContent: List<ComposableWidget>
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
    // reading state.value below redraws the header whenever a new UiState arrives.
    val state = uiState.collectAsStateWithLifecycle()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        GroupHeader(state.value.title, state.value.description)

        // Group content
        Column(
            modifier = Modifier.padding(start = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each child gets 4dp above and below, so two neighbouring children sit 8dp apart.
            // List order is display order, and an empty list leaves only the header and footer.
            groupContent.forEach { contentWidget ->
                Box(
                    modifier = Modifier.padding(top = 4.dp, bottom = 4.dp)
                ) {
                    contentWidget.ComposeWidget()
                }
            }
        }

        // Footer
        GroupFooter()
    }
}

@Composable
private fun GroupHeader(
    title: FormsTheme.FormsText? = null,
    description: FormsTheme.FormsText? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Either part may be null and is then skipped, so a state with both null yields an empty
        // header column.
        if (title != null) {
            FormsTheme.Title(text = title, modifier = Modifier.padding(4.dp))
        }
        if (description != null) {
            // The description's 18dp start padding insets it further than the title's 4dp padding.
            FormsTheme.Description(
                description = description,
                modifier = Modifier.padding(start = 18.dp, top = 4.dp, end = 4.dp, bottom = 4.dp)
            )
        }
    }
}

@Composable
private fun GroupFooter(
) {
    // 14dp above and below the divider separates this group from whatever follows it.
    AcroDivider(modifier = Modifier.padding(start = 4.dp, top = 14.dp, end = 4.dp, bottom = 14.dp))
}

@Preview
@Composable
fun GroupWidgetPreview() {
    // This MutableStateFlow is never updated, so the preview shows one fixed state.
    GroupWidget(
        MutableStateFlow(
            GroupViewModel.UiState(
                FormsTheme.FormsText(previewTranslationRequest("Group title")),
                FormsTheme.FormsText(previewTranslationRequest("Group description")),
            )
        ),
        listOf(
            object : ComposableWidget {
                @Composable
                override fun ComposeWidget() {
                    // fillMaxWidth fills only the indented content column, so the green area
                    // starts 20dp in from the header.
                    Box(
                        modifier = Modifier
                            .padding()
                            .fillMaxWidth()
                            .background(Color.Green),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "Group item", modifier = Modifier.padding(top = 50.dp, bottom = 50.dp))
                    }
                }
            })
    )
}
