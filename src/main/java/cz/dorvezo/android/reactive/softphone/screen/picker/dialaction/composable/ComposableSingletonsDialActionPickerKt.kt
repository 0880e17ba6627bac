@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.composable

import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewDrawableCompat
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetMenuItemInfo
import cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel.DialActionPickerViewModel
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.reactive.ui.R

/**
 * Sheet Compose UI preview.
 */
internal val dialActionPickerPreview: @Composable () -> Unit = {
    val callTitle = "Call".previewTranslationRequest()
    val callIcon = R.drawable.ic_call.previewDrawableCompat()
    val callAction = {}
    val videoCallTitle = "Video Call".previewTranslationRequest()
    val videoCallIcon = R.drawable.ic_videocam.previewDrawableCompat()
    val videoCallAction = {}
    val menuItems = listOf(
        BottomSheetMenuItemInfo(
            title = callTitle,
            icon = callIcon,
            action = callAction,
        ),
        BottomSheetMenuItemInfo(
            title = videoCallTitle,
            icon = videoCallIcon,
            action = videoCallAction,
        ),
    )
    val uiState = DialActionPickerViewModel.UiState(
        title = "John Wick",
        subtitle = "+15550100199",
        avatarTranslationRequest = R.drawable.ic_person.previewAssetRequest(),
        menuItems = menuItems,
        blfIndicatorState = BlfIndicatorState(
            status = BlfIndicatorState.Status.Online,
            statusTranslationRequest = "Online".previewTranslationRequest(),
            statusIcon = R.drawable.ic_ringing_24dp.previewDrawableCompat()
        ),
    )
    val sheetState = rememberStandardBottomSheetState()
    val onAction: (DialAction) -> Unit = {}
    val onDismiss = {}

    DialActionPickerBottomSheet(
        uiState = uiState,
        sheetState = sheetState,
        onAction = onAction,
        onDismiss = onDismiss,
    )
}
