package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

/**
 * Each lambda is a val of an object, so it is created once and the same instance is passed on
 * every use.
 */
internal object ComposableSingletonsPersonDetailsScreen {
    @JvmStatic
    val lambda2034935228: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { personalizationDetails ->
        PersonalizedContactDetails(PersonDetailsDialogPreviewUtils.contactDetailsState, personalizationDetails)
    }

    @JvmStatic
    val lambdaNeg1105213715: @Composable () -> Unit = {
        HistoryDetailsDialogPreviewUtils.DefaultPreviewContent()
    }

    @JvmStatic
    val lambdaNeg2092773684: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    /**
     * Every page shows history details and ignores its PersonDetailsPageData, because
     * lambdaNeg2092773684 discards it.
     */
    @JvmStatic
    val lambda711232785: @Composable () -> Unit = {
        val state = PersonDetailsDialogPreviewUtils.contactDetailsState
        PersonDetailsScreen(state = state, onBackClick = {}, pageContent = lambdaNeg2092773684)
    }

    @JvmStatic
    val lambda639014175: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    /**
     * Every page shows personalized contact details built from the shared contactDetailsState plus
     * that page's own data.
     */
    @JvmStatic
    val lambda1305875578: @Composable () -> Unit = {
        val state = PersonDetailsDialogPreviewUtils.contactDetailsState
        PersonDetailsScreen(state = state, onBackClick = {}, pageContent = lambda2034935228)
    }

    @JvmStatic
    val lambdaNeg1680282116: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = { _ ->
        HistoryDetailsDialogPreviewUtils.HistoryDetails()
    }

    @JvmStatic
    val lambdaNeg57243625: @Composable () -> Unit = {
        PersonDetailsDialogPreviewUtils.DefaultPreviewContent()
    }
}
