package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel

/**
 * Shows one page of the screen whose state is [state], chosen by the page's detail kind (the
 * pages of PersonDetailsRoute); both views receive only the bottom part of innerPadding.
 */
@Composable
fun AcrofoldContentScope.PersonalizedContactDetails(
    state: PersonDetailViewModel.UiState,
    page: PersonDetailsPageData,
) {
    when (page.detail) {
        is PersonDetailsPageData.DisplayConfig.Detail.Info -> PersonDetailsInfoView(page.personRequest, innerPadding.bottom())
        is PersonDetailsPageData.DisplayConfig.Detail.CallHistory -> PersonDetailsCallsView(page.personRequest, innerPadding.bottom())
    }
}

/**
 * The loading-state screen: the loading app bar with a no-op back click that stays the same across
 * recompositions, and pages that draw nothing.
 */
@Composable
fun PersonDetailsDialogPreviewUtils.DefaultPreviewContent() {
    PersonDetailsScreen(loadingDetailsState, remember { {} }, ComposableSingletonsPersonDetailsScreen.loadingPage)
}
