package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Holds the preview content as one shared instance.
 */
internal object `ComposableSingletons$QuickDialEditScreenKt` {
    /**
     * Sample state for previewing the edit screen. Raw strings skip translation lookup. The three
     * menu items cover each app bar visibility mode. previewMode is set, the save button is hidden
     * and no dialog is open.
     */
    internal val `lambda$2084074162`: @Composable () -> Unit = {
        QuickDialEditScreen(
            state = QuickDialEditViewModel.UiState(
                pageTitle = TranslationRequest.raw("Quick Dial Edit"),
                appBarMenuItems = listOf(
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.neverShownItem(),
                ),
                currentSetup = QuickDialEditViewModel.QuickDialEditUiState(
                    contactName = "John Wick",
                    contactPhoneNumber = "1234566777",
                    contactAvatarAsset = AssetRequest.resource(R.drawable.pw_avatar1),
                    associatedAccount = QuickDialEditViewModel.AssociatedAccountUiState(
                        label = TranslationRequest.raw("2005"),
                        shouldIndicateDropdown = true,
                        selectable = true
                    ),
                    previewMode = true
                ),
                showSaveButton = false,
                dialog = null
            ),
        )
    }
}
