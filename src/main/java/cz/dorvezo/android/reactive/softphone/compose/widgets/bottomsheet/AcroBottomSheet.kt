@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Modal bottom sheet surface with the theme's onBackground container color, tertiary content
 * color and navigation bar padding below the content.
 *
 * The sheet state controls visibility. Callers should handle [onDismissRequest] to keep the
 * external state in sync with swipe, scrim, or back-press dismissal.
 */
@Composable
fun AcroBottomSheet(
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(),
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        modifier = modifier,
        sheetState = state,
        onDismissRequest = onDismissRequest,
        containerColor = AcroTheme.colors.onBackground,
        contentColor = AcroTheme.colors.tertiary,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // Content runs in the sheet's ColumnScope, so the spacer below stacks after it.
        content()
        // The spacer takes the navigation bar's height, so the last content item sits above the
        // system bar instead of under it; keep it after content().
        Spacer(Modifier.navigationBarsPadding())
    }
}


@Composable
internal fun AcroBottomSheetPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
    // With empty content, the preview shows only the drag handle and bottom spacing; dismissal is
    // a no-op.
    AcroBottomSheet(
        onDismissRequest = {},
        content = {}
    )
}
