/*
 * Builds the state update that opens the avatar picker. It sets a title, a list of picker
 * contracts, and a callback that resumes the waiting continuation with the chosen URI and then
 * closes the picker. The caller stays suspended until that callback runs.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import android.net.Uri

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.AvatarPickerUiState
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.UiState
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState

import kotlin.coroutines.Continuation

internal class ShowAvatarPickerUpdate(
    private val captureEnabled: Boolean,
    private val viewModel: QuickDialEditViewModel,
    private val continuation: Continuation<Uri?>,
    private val uiState: MutableUiState<UiState>
) : (UiState) -> UiState {
    override fun invoke(state: UiState): UiState {
        val title = TextKey.avatar_picker_title.build()
        val pickers = buildList {
            // Camera capture is offered only when enabled. It receives a function that asks the
            // view model for a target URI, not a ready URI.
            if (captureEnabled) {
                add(MediaPickerContracts.CaptureMedia.Image(CreateAvatarUriFunction(viewModel)))
            }
            // Gallery picking is always added after capture. The list therefore holds one or two
            // entries, with capture first when present.
            add(MediaPickerContracts.PickMedia.Image())
        }
        return state.copy(
            avatarPicker = AvatarPickerUiState(
                title,
                pickers,
                AvatarPickedCallback(continuation, uiState)
            )
        )
    }
}
