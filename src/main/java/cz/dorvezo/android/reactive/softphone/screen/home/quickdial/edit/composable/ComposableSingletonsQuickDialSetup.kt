/*
 * Holds one preview lambda that renders QuickDialSetup with fixed sample data and no view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * The avatar comes from previewAssetRequest rather than AssetRequest.resource, as used in the edit
 * screen sample. The account name is a raw string, so no translation lookup is needed to render
 * it.
 */
internal object `ComposableSingletons$QuickDialSetupKt` {
    /**
     * Sample setup for previewing QuickDialSetup on its own. The account picker is closed and
     * fields are editable.
     */
    internal val `lambda$_765878938`: @Composable () -> Unit = {
        QuickDialSetup(
            editUiState = QuickDialEditViewModel.QuickDialEditUiState(
                displayName = "John Wick",
                uri = "1234566777",
                avatar = previewAssetRequest(R.drawable.pw_avatar1),
                associatedAccount = QuickDialEditViewModel.AssociatedAccountUiState(
                    displayName = TranslationRequest.raw("2005"),
                ),
            ),
            accountPickerState = null,
            readOnly = false,
        )
    }
}
