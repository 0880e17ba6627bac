/*
 * State transform that drops the pending permission request and keeps every other UI state field
 * as copied.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState

internal object ClearPermissionRequest : (UiState) -> UiState {
    override fun invoke(state: UiState): UiState =
        state.copy(permissionRequest = null)
}
