/*
 * Renders a quick-dial contact either as a list row or as a grid tile, both handing the name,
 * image and BLF state to the contact info composables from the contacts tab. The list row picks
 * its trailing button from whether drag gestures are given: a drag handle driven by dragOnTouch,
 * or a remove icon that fires onClick. The grid tile passes gridItemDragGestures to
 * DragGestures.onDefined and chains the returned Modifier, so a long press followed by enough
 * movement turns into start, drag, and end or cancel calls on the handle. The previews render each
 * variant, using a gesture object whose methods all return a plain Modifier.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.R
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures.Companion.dragOnTouch
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable.ContactInfoColumn
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable.ContactInfoRow

/**
 * Widget for displaying quick dial item in the quick dial list.
 * @param displayName Name of the contact.
 * @param descriptor Image descriptor of the contact.
 */
@Composable
fun QuickDialListItem(
    displayName: String,
    descriptor: ImageDescriptor?,
    modifier: Modifier = Modifier,
    state: BlfIndicatorState? = null,
    gestures: DragGestures? = null,
    onClick: () -> Unit = {},
) {
    // Padding is set on start, top and bottom only, so the trailing icon button reaches the end
    // edge of the row.
    Row(
        modifier = modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Inside a Row, the weighted Box gets the width left over once the icon button is
        // measured, so a long name shrinks instead of pushing the button out. With
        // propagateMinConstraints off, ContactInfoRow is not forced to fill that width.
        Box(
            Modifier.weight(1f),
            propagateMinConstraints = false,
        ) {
            ContactInfoRow(
                title = displayName,
                state = state,
                descriptor = descriptor,
            )
        }
        Row(verticalAlignment = Alignment.Top) {
            // Non-null gestures put the row in reorder mode and show a drag handle in place of the
            // remove button, so onClick is unused in that mode.
            if (gestures != null) {
                // A tap on the handle does nothing; only the dragOnTouch modifier reacts to the
                // pointer.
                IconButton(
                    onClick = {},
                    modifier = Modifier.dragOnTouch(
                        dragGestures = gestures
                    )
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_drag),
                        contentDescription = null
                    )
                }
            } else {
                // This branch is the only one that calls onClick. Its default is a no-op.
                IconButton(
                    onClick = onClick
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_remove_from_list),
                        contentDescription = null
                    )
                }
            }
        }
    }
}

/**
 * Widget for displaying quick dial item in the quick dial grid.
 * @param displayName Name of the contact.
 * @param descriptor Image descriptor of the contact.
 * @param showBlf If BLF is enabled.
 * @param gestures Drag and drop gestures.
 * @param state BLF state.
 */
@Composable
fun QuickDialGridItem(
    displayName: String,
    modifier: Modifier = Modifier,
    descriptor: ImageDescriptor? = null,
    showBlf: Boolean = true,
    gestures: DragGestures? = null,
    state: BlfIndicatorState? = null,
) {
    // The onDefined result is always a Modifier, so the elvis fallback applies only when gestures
    // is null. The gesture Modifier is chained after the 8 dp padding.
    val cardModifier = modifier
        .padding(8.dp) then (gestures?.onDefined {
        // Here it is the DragGestures.Handle that onDefined passes to the block.
        gridItemDragGestures(it)
    } ?: Modifier)

    Column(
        modifier = cardModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With showBlf false, the state is dropped and null is passed, even when the caller
        // supplies one.
        ContactInfoColumn(
            title = displayName,
            descriptor = descriptor,
            state = if (showBlf) state else null,
        )
    }
}

// After a long press, dragging starts only once the pointer has moved past the threshold.
private suspend fun PointerInputScope.gridItemDragGestures(gestures: DragGestures.Handle) {
    // Holds the path length moved since the long press fired. onDragStart resets it, so each
    // gesture starts from zero.
    var delta = 0f
    // Pointer offsets are in pixels. For example, moves of 12 px each give delta values of 12, 24
    // and 36 on the first three events. On the fourth event, 36 > 30 triggers
    // gestures.onDragStart, and that event's offset is neither added nor forwarded.
    val threshold = 30f
    // The comparison is strict, so a total of exactly 30 px does not start the drag.
    val hasExceededDragThreshold = { delta > threshold }
    // Records whether the handle has received onDragStart. End and cancel are forwarded only when
    // it is true, so the handle never gets an end without a start.
    var isDragging = false

    // Callbacks run only after a long press is detected. The position passed to onDragStart is
    // ignored.
    detectDragGesturesAfterLongPress(
        onDragStart = { _ -> delta = 0f },
        onDragEnd = {
            if (isDragging) {
                // If the pointer is released before crossing the threshold, the handle receives no
                // calls at all for this gesture.
                gestures.onDragEnd()
            }
            isDragging = false
        },
        onDragCancel = {
            if (isDragging) {
                gestures.onDragCancel()
            }
            isDragging = false
        },
        onDrag = { change, offset ->
            if (isDragging) {
                // Changes are consumed only once dragging has begun. Movement below the threshold
                // stays unconsumed.
                change.consume()
                gestures.onDrag(offset)
            } else {
                if (hasExceededDragThreshold()) {
                    gestures.onDragStart()
                    isDragging = true
                } else {
                    // getDistance is the length of this event's offset, so moving back and forth
                    // still adds up toward the threshold.
                    delta += offset.getDistance()
                }
            }
        }
    )
}

/**
 * Shows the row three ways: with a remove button, with a BLF state, and with a drag handle. The
 * trailing lambdas are the onClick argument.
 */
@Composable
fun QuickDialListItemPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    preview(scope) {
        Column {
            QuickDialListItem(
                displayName = "John Appleseed",
                descriptor = null,
                modifier = Modifier.fillMaxWidth()
            ) {}

            QuickDialListItem(
                displayName = "John Appleseed",
                descriptor = null,
                modifier = Modifier.fillMaxWidth(),
                state = BlfIndicatorState(BlfIndicatorState.Status.Online, previewTranslationRequest("Busy"))
            ) {}

            QuickDialListItem(
                displayName = "John Appleseed",
                descriptor = null,
                modifier = Modifier.fillMaxWidth(),
                gestures = PreviewDragGestures,
            )
        }
    }
}

/**
 * Each horizontally scrollable row holds three tiles capped at 72 dp wide: with no state, with an
 * offline BLF state, and with that state plus the preview gestures.
 */
@Composable
fun QuickDialGridItemPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    preview(scope) {
        Column {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState())
            ) {
                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed"
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed"
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed"
                )
            }
            Spacer(Modifier.height(20.dp))

            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState())
            ) {
                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )
            }

            Spacer(Modifier.height(20.dp))

            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState())
            ) {
                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    gestures = PreviewDragGestures,
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    gestures = PreviewDragGestures,
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )

                QuickDialGridItem(
                    modifier = Modifier.sizeIn(maxWidth = 72.dp),
                    displayName = "John Appleseed",
                    gestures = PreviewDragGestures,
                    state = BlfIndicatorState(BlfIndicatorState.Status.Offline, previewTranslationRequest("Terminated"))
                )
            }
        }
    }
}

/**
 * Gestures for the previews, which have no drag and drop state to drive.
 */
private val PreviewDragGestures = object : DragGestures {
    // Every member returns a bare Modifier and onDefined never invokes its block, so no pointer
    // handling is installed in the previews.
    override fun onTouch(): Modifier = Modifier
    override fun onLongPress(): Modifier = Modifier
    override fun onDefined(block: suspend PointerInputScope.(DragGestures.Handle) -> Unit): Modifier = Modifier
}
