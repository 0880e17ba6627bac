package cz.dorvezo.android.reactive.softphone.screen.person.composable

import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewDrawableCompat
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsAppBarButtonType
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.PersonDetailsRequest
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * These members feed previews but are not previews themselves, so the lint check for a missing
 * preview annotation is silenced.
 */
@Suppress("PreviewNeedsPreviewAnnotation")
object PersonDetailsDialogPreviewUtils {
    /**
     * Every member is a getter, so each read builds new objects, including a new MutableStateFlow,
     * and previews never share mutable state.
     */
    val contactDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            title = appBarData,
            details = details
        )

    /**
     * Unknown-number case: the raw number is the title, with no subtitle, no presence indicator,
     * and only the call and voicemail buttons.
     */
    val unknownDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            title = PersonDetailViewModel.UiState.AppBarUiState.Data(
                picture = previewAssetRequest(R.drawable.ic_person),
                title = "123-456-789",
                subTitle = null,
                actionButtons = callActionButtons,
                blfIndicatorState = null
            ),
            details = details
        )

    /**
     * Details stay populated while the app bar is loading, so the pages can render before the
     * title resolves.
     */
    val loadingDetailsState: PersonDetailViewModel.UiState
        get() = PersonDetailViewModel.UiState(
            title = PersonDetailViewModel.UiState.AppBarUiState.Loading,
            details = details
        )

    /**
     * The presence flow is fixed at Online and is never updated.
     */
    val appBarData: PersonDetailViewModel.UiState.AppBarUiState.Data
        get() = PersonDetailViewModel.UiState.AppBarUiState.Data(
            picture = previewAssetRequest(R.drawable.ic_person),
            title = "Alex Sample",
            subTitle = "Portfolio Manager. Financial Services Inc.",
            actionButtons = fullActionButtons,
            blfIndicatorState = MutableStateFlow(
                BlfIndicatorState(
                    status = BlfIndicatorState.Status.Online,
                    translationRequest = previewTranslationRequest("Online")
                )
            )
        )

    /**
     * All clicks are no-ops; only icons and descriptions matter for rendering.
     */
    val fullActionButtons: List<PersonDetailsAppBarButtonType>
        get() = listOf(
            PersonDetailsAppBarButtonType.Call(
                icon = previewDrawableCompat(R.drawable.ic_call),
                contentDescription = previewTranslationRequest("Call"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Video(
                icon = previewDrawableCompat(R.drawable.ic_videocam),
                contentDescription = previewTranslationRequest("Video"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Message(
                icon = previewDrawableCompat(R.drawable.ic_message),
                contentDescription = previewTranslationRequest("Message"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Voicemail(
                icon = previewDrawableCompat(R.drawable.ic_voice_mail),
                contentDescription = previewTranslationRequest("Voicemail"),
                onClick = {}
            )
        )

    val callActionButtons: List<PersonDetailsAppBarButtonType>
        get() = listOf(
            PersonDetailsAppBarButtonType.Call(
                icon = previewDrawableCompat(R.drawable.ic_call),
                contentDescription = previewTranslationRequest("Call"),
                onClick = {}
            ),
            PersonDetailsAppBarButtonType.Voicemail(
                icon = previewDrawableCompat(R.drawable.ic_voice_mail),
                contentDescription = previewTranslationRequest("Voicemail"),
                onClick = {}
            )
        )

    /**
     * Both pages carry the same QuickDial request and differ only in config and tag, which runs 0
     * and 1 in list order.
     */
    val details: List<PersonDetailsPageData>
        get() = listOf(
            PersonDetailsPageData(
                request = PersonDetailsRequest.QuickDial("123-456-789"),
                config = PersonDetailsPageData.DisplayConfig.Detail.Info(
                    tabTitle = previewTranslationRequest("Contact info")
                ),
                tag = 0
            ),
            PersonDetailsPageData(
                request = PersonDetailsRequest.QuickDial("123-456-789"),
                config = PersonDetailsPageData.DisplayConfig.Detail.CallHistory(
                    tabTitle = previewTranslationRequest("Contact call history")
                ),
                tag = 1
            )
        )
}
