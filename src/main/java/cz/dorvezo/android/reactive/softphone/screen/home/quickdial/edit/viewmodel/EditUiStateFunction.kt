/*
 * Adapts the view model's getEditUiState into a four-argument suspend function, so it can be
 * passed wherever a combining function is expected.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.QuickDialEdit
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.QuickDialEditUiState

internal class EditUiStateFunction(private val viewModel: QuickDialEditViewModel) : suspend (
        QuickDialEdit,
        AccountEntry?,
        Boolean,
        Boolean
) -> QuickDialEditUiState {
    /**
     * Arguments are forwarded unchanged and in the same order: the edit, its resolved account
     * (null when none), an availability flag, and whether ringtone selection is shown.
     */
    override suspend fun invoke(edit: QuickDialEdit, entry: AccountEntry?, available: Boolean, selectRingtonePresented: Boolean): QuickDialEditUiState {
        return viewModel.getEditUiState(edit, entry, available, selectRingtonePresented)
    }
}
