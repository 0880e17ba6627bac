/*
 * Supplies ready-made PersonDetailViewModel states and their parts for previews of the person
 * details dialog. There are three UI states: a known contact, an unknown number and a loading app
 * bar. All three share the same two detail pages, and the contact and unknown states draw on the
 * button lists below. Every member is a getter, so each read builds fresh objects, including a new
 * MutableStateFlow for the BLF state, and no instance is shared between reads.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsAppBarButtonType
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.PersonDetailsRequest
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("PreviewNeedsPreviewAnnotation")
object PersonDetailsDialogPreviewUtils {
    /**
     * A known contact: the full app bar with a name, an info line, four action buttons and an
     * online BLF indicator.
     */
    val contactDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            appBarUiState = appBarData,
            details = details
        )

    /**
     * An unknown caller: the number is shown as the display name, with no info line, no BLF state
     * and only the call and voicemail buttons.
     */
    val unknownDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            appBarUiState = PersonDetailViewModel.UiState.AppBarUiState.Data(
                avatar = previewAssetRequest(R.drawable.ic_person),
                displayName = "123-456-789",
                info = null,
                actionButtons = callActionButtons,
                blfState = null
            ),
            details = details
        )

    /**
     * The app bar is in its Loading state while the detail pages are already present.
     */
    val loadingDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            appBarUiState = PersonDetailViewModel.UiState.AppBarUiState.Loading,
            details = details
        )

    /**
     * The BLF state is a flow already holding an Online status with its label, so composables that
     * collect it see that value at once.
     */
    val appBarData: PersonDetailViewModel.UiState.AppBarUiState.Data
        get() = PersonDetailViewModel.UiState.AppBarUiState.Data(
            avatar = previewAssetRequest(R.drawable.ic_person),
            displayName = "Alex Sample",
            info = "Portfolio Manager. Financial Services Inc.",
            actionButtons = fullActionButtons,
            blfState = MutableStateFlow(
                BlfIndicatorState(
                    status = BlfIndicatorState.Status.Online,
                    label = previewTranslationRequest("Online")
                )
            )
        )

    /**
     * Four buttons in the order call, video, message, voicemail, each with a click handler that
     * does nothing; used by appBarData.
     */
    val fullActionButtons: List<PersonDetailsAppBarButtonType>
        get() = listOf(
            PersonDetailsAppBarButtonType.Call(
                icon = previewAssetRequest(R.drawable.ic_call),
                text = previewTranslationRequest("Call"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Video(
                icon = previewAssetRequest(R.drawable.ic_videocam),
                text = previewTranslationRequest("Video"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Message(
                icon = previewAssetRequest(R.drawable.ic_message),
                text = previewTranslationRequest("Message"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Voicemail(
                icon = previewAssetRequest(R.drawable.ic_voice_mail),
                text = previewTranslationRequest("Voicemail"),
                onClick = {}
            )
        )

    /**
     * A two-button subset of fullActionButtons, with call and voicemail only; used by the
     * unknown-number state.
     */
    val callActionButtons: List<PersonDetailsAppBarButtonType>
        get() = listOf(
            PersonDetailsAppBarButtonType.Call(
                icon = previewAssetRequest(R.drawable.ic_call),
                text = previewTranslationRequest("Call"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Voicemail(
                icon = previewAssetRequest(R.drawable.ic_voice_mail),
                text = previewTranslationRequest("Voicemail"),
                onClick = {}
            )
        )

    /**
     * Two pages for the same quick-dial request: an info page with id 0 and a call history page
     * with id 1, each with its own translated title.
     */
    val details: List<PersonDetailsPageData>
        get() = listOf(
            PersonDetailsPageData(
                personRequest = PersonDetailsRequest.QuickDial("123-456-789"),
                detail = PersonDetailsPageData.DisplayConfig.Detail.Info(
                    title = previewTranslationRequest("Contact info")
                ),
                id = 0
            ),
            PersonDetailsPageData(
                personRequest = PersonDetailsRequest.QuickDial("123-456-789"),
                detail = PersonDetailsPageData.DisplayConfig.Detail.CallHistory(
                    title = previewTranslationRequest("Contact call history")
                ),
                id = 1
            )
        )
}
