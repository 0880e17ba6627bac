package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.TranslationRequest

internal object `ComposableSingletons$QuickDialSetupKt` {
    /**
     * Sample setup for previewing QuickDialSetup on its own. The account row shows a dropdown
     * indicator but is not selectable, there is no focus manager, and fields are editable.
     */
    internal val `lambda$_765878938`: @Composable () -> Unit = {
        QuickDialSetup(
            setup = QuickDialEditViewModel.QuickDialEditUiState(
                contactName = "John Wick",
                contactPhoneNumber = "1234566777",
                contactAvatarAsset = previewAssetRequest(R.drawable.pw_avatar1),
                associatedAccount = QuickDialEditViewModel.AssociatedAccountUiState(
                    label = TranslationRequest.raw("2005"),
                    shouldIndicateDropdown = true,
                    selectable = false
                ),
            ),
            focusManager = null,
            readonly = false,
        )
    }
}
