/*
 * Receives the permission result map, clears the pending request from the UI state, and then
 * resumes the suspended requester.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PermissionResultCallback(
        private val uiState: MutableUiState<UiState>,
        private val continuation: Continuation<Boolean>
    ) : (Map<String, @JvmSuppressWildcards Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) {
        uiState.update { ClearPermissionRequest(it) }
        // Resumes with true only if every requested permission was granted. An empty map also
        // yields true, because all over no values is true.
        continuation.resume(granted.values.all { it })
    }
}
