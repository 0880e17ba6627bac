package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.scroll.LazyListFastScroller
import kotlin.math.roundToInt

/**
 * Fast scroller of the contacts list: a scroll progress thumb that can be dragged, and while it is
 * dragged a bubble with the section letter of the item the list jumped to.
 *
 * @param columnState the list the scroller drives
 * @param isScrollingState receives true while the thumb is dragged
 * @param letterFinder gives the section letter for an item index
 */
@Composable
fun ContactsFastScroller(
    columnState: LazyListState,
    isScrollingState: MutableState<Boolean>,
    letterFinder: (Int) -> String,
    modifier: Modifier = Modifier,
) {
    LazyListFastScroller(state = columnState, modifier = modifier) {
        val fastScrolling = isFastScrolling
        // Written after composition, so the caller's state never changes during this pass.
        SideEffect { isScrollingState.value = fastScrolling }

        val progressContent = remember(this) { ScrollProgressContent(this) }
        // The thumb shows while the list moves, by hand or by dragging the thumb.
        AnimatedVisibility(
            visible = columnState.isScrollInProgress || fastScrolling,
            modifier = Modifier.align(Alignment.TopEnd).fillMaxHeight(),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            with(progressContent) { invoke() }
        }

        val position = fastScrollPosition
        val offset = fastScrollOffset
        if (position != null && offset != null) {
            val letter = letterFinder(position)
            // An item outside every section has no letter, so no bubble is drawn for it.
            if (letter.isNotEmpty()) {
                Text(
                    text = letter,
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onPrimary,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset { IntOffset(0, offset.y.roundToInt()) }
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
        }
    }
}

// region Preview
@Composable
private fun ContactsFastScrollerPreview(
    @PreviewParameter(PreviewLightDark::class) content: (PreviewSetup) -> Unit,
) = preview(content) {
    val sections = ContactsPreviewUtils.headers.value
    ContactsFastScroller(
        columnState = rememberLazyListState(),
        isScrollingState = remember { mutableStateOf(false) },
        letterFinder = { index -> sections.firstOrNull { index in it.indexes }?.title ?: "" },
        modifier = Modifier.fillMaxHeight(),
    )
}
// endregion Preview
