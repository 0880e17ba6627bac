/*
 * Builds the state update that shows a permission request. The requested ids are placed in the UI
 * state together with a callback that later clears the request and resumes the continuation with
 * the grant result.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.PermissionRequestUiState
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState

import kotlin.coroutines.Continuation

internal class RequestPermissionUpdate(
        private val ids: Set<String>,
        private val uiState: MutableUiState<UiState>,
        private val continuation: Continuation<Boolean>
    ) : (UiState) -> UiState {
    /**
     * The continuation is resumed only when that callback runs, so the caller stays suspended
     * until the UI delivers a result.
     */
    override fun invoke(state: UiState): UiState {
        return state.copy(
            permissionRequest = PermissionRequestUiState(
                ids,
                PermissionResultCallback(uiState, continuation)
            )
        )
    }
}
