/*
 * Holds fixed composable lambdas for previewing the person details screen. Page lambdas take a
 * PersonDetailsPageData with an AcrofoldContentScope receiver. Preview lambdas pass one of them as
 * pageContent to PersonDetailsScreen, along with the shared contactDetailsState and a no-op back
 * handler. historyDetailsPage, unknownContactPage and loadingPage all discard their data and
 * render HistoryDetails.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object ComposableSingletonsPersonDetailsScreen {
    /**
     * Only this page lambda uses its PersonDetailsPageData, handing it to
     * PersonalizedContactDetails together with the shared preview contact state.
     */
    @JvmStatic
    val personalizedDetailsPage: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { personalizationDetails ->
        PersonalizedContactDetails(PersonDetailsDialogPreviewUtils.contactDetailsState, personalizationDetails)
    }

    /**
     * Renders the history dialog's default preview content rather than any icon composable.
     */
    @JvmStatic
    val navigateUpIcon: @Composable () -> Unit = {
        HistoryDetailsDialogPreviewUtils.DefaultPreviewContent()
    }

    @JvmStatic
    val historyDetailsPage: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    /**
     * Every page shows history details and ignores its PersonDetailsPageData, because
     * historyDetailsPage discards it.
     */
    @JvmStatic
    val historyDetailsPreview: @Composable () -> Unit = {
        val state = PersonDetailsDialogPreviewUtils.contactDetailsState
        PersonDetailsScreen(state = state, onBackClick = {}, pageContent = historyDetailsPage)
    }

    @JvmStatic
    val unknownContactPage: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    /**
     * Each page receives its own PersonDetailsPageData through personalizedDetailsPage.
     */
    @JvmStatic
    val personalizedDetailsPreview: @Composable () -> Unit = {
        val state = PersonDetailsDialogPreviewUtils.contactDetailsState
        PersonDetailsScreen(state = state, onBackClick = {}, pageContent = personalizedDetailsPage)
    }

    @JvmStatic
    val loadingPage: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    /**
     * Renders the default preview content directly and does not pass loadingPage anywhere.
     */
    @JvmStatic
    val loadingPreview: @Composable () -> Unit = {
        PersonDetailsDialogPreviewUtils.DefaultPreviewContent()
    }
}
