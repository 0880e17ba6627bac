/*
 * Finishes an avatar pick by passing the chosen image URI, or null, back to the suspended caller.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import android.net.Uri

import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AvatarPickedCallback(
    private val continuation: Continuation<Uri?>,
    private val uiState: MutableUiState<UiState>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // The caller is resumed first. The picker is then removed from the UI state, so that state
        // no longer holds this callback.
        continuation.resume(uri)
        uiState.update { ClearAvatarPicker(it) }
    }
}
