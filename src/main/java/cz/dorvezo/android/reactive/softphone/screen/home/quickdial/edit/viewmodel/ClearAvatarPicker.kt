/*
 * State transform that removes the avatar picker from the UI state and copies every other field
 * unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState

internal object ClearAvatarPicker : (UiState) -> UiState {
    override fun invoke(state: UiState): UiState {
        return state.copy(avatarPicker = null)
    }
}
