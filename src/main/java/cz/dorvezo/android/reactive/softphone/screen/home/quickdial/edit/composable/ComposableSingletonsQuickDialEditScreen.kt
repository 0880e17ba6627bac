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
     * menu items cover each app bar visibility mode. The screen is read-only, so the save button is
     * hidden, and no account picker is open.
     */
    internal val `lambda$2084074162`: @Composable () -> Unit = {
        QuickDialEditScreen(
            state = QuickDialEditViewModel.UiState(
                title = TranslationRequest.raw("Quick Dial Edit"),
                menu = listOf(
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.neverShownItem(),
                ),
                edit = QuickDialEditViewModel.QuickDialEditUiState(
                    displayName = "John Wick",
                    uri = "1234566777",
                    avatar = AssetRequest.resource(R.drawable.pw_avatar1),
                    associatedAccount = QuickDialEditViewModel.AssociatedAccountUiState(
                        displayName = TranslationRequest.raw("2005"),
                    ),
                ),
                isReadOnly = true,
                accountPicker = null
            ),
        )
    }
}
