package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Rememeber nested scroll state connection and bind it to your content.
 * @param key See [remember]
 * @return Instance of [NestedScrollStateConnection].
 */
@Composable
fun rememberNestedScrollStateConnection(vararg key: Any): NestedScrollStateConnection {
    // Changing any key creates a new connection whose recorded scroll data starts again from zero.
    return remember(*key) {
        object : NestedScrollStateConnection {
            private val _scrollOffsetState = mutableStateOf(ScrollData())

            override val scrollOffsetState: State<ScrollData>
                get() = _scrollOffsetState

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Each post-scroll pass replaces the previous record, so readers only ever see the
                // latest pass.
                _scrollOffsetState.value = ScrollData(consumed, available, source)
                // Returns the default result, so this connection only observes and never claims
                // leftover scroll.
                return super.onPostScroll(consumed, available, source)
            }
        }
    }
}

/**
 * To make a parent show his children when scrolling up.
 * The child must have this composable as its direct parent composable.
 * @param connection The nested scroll connection. Rememeber it where you set up the Lazy column etc.
 */
@Composable
fun NestedScrollStateConnection.showOnScrollingUpBehavior(
    modifier: Modifier = Modifier,
    enterTransition: EnterTransition = slideInVertically { it * 2 },
    exitTransition: ExitTransition = slideOutVertically { it * 2 },
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    val connection = this
    val state = remember(connection) {
        // Visible while the latest consumed y is zero or positive, which includes the starting
        // state before any scroll. derivedStateOf recomposes readers only when this flag flips.
        derivedStateOf { connection.scrollOffsetState.value.consumed.y >= 0 }
    }
    AnimatedVisibility(
        visible = state.value,
        modifier = modifier,
        enter = enterTransition,
        exit = exitTransition,
        content = content
    )
}
