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
    val callIcon = previewDrawableCompat(R.drawable.ic_call)
    val callAction = {}
    val videoCallTitle = "Video Call".previewTranslationRequest()
    val videoCallIcon = previewDrawableCompat(R.drawable.ic_videocam)
    val videoCallAction = {}
    val menuItems = listOf(
        BottomSheetMenuItemInfo(
            title = callTitle,
            icon = callIcon,
            onClick = callAction,
        ),
        BottomSheetMenuItemInfo(
            title = videoCallTitle,
            icon = videoCallIcon,
            onClick = videoCallAction,
        ),
    )
    val uiState = DialActionPickerViewModel.UiState(
        displayName = "John Wick",
        phoneNumber = "+15550100199",
        avatar = previewAssetRequest(R.drawable.ic_person),
        menu = menuItems,
        blf = BlfIndicatorState(
            status = BlfIndicatorState.Status.Online,
            label = "Online".previewTranslationRequest(),
            image = previewDrawableCompat(R.drawable.ic_ringing_24dp)
        ),
    )
    val sheetState = rememberStandardBottomSheetState()
    val onAction: (DialAction) -> Unit = {}
    val onDismiss = {}

    DialActionPickerBottomSheet(
        uiState = uiState,
        sheetState = sheetState,
        onSelected = onAction,
        onDismiss = onDismiss,
    )
}
