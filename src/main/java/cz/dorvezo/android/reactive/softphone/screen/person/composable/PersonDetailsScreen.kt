/*
 * Shows a person's detail screen. PersonDetailsRoute builds the view model from the display
 * config, collects its UI state with lifecycle awareness, and hands it to the stateless
 * PersonDetailsScreen along with back navigation. The screen links a collapsing top app bar to the
 * Acrofold scaffold through nested scrolling. It switches between the loaded app bar and a loading
 * shimmer, and renders the details as tabs whose pages come from a caller-supplied lambda.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel.UiState.AppBarUiState

/**
 * By default the model is obtained through Hilt's assisted factory, which receives config; a
 * caller can pass a model directly instead.
 */
@Composable
fun PersonDetailsRoute(
    config: PersonDetailsPageData.DisplayConfig,
    model: PersonDetailViewModel = hiltViewModel<PersonDetailViewModel, PersonDetailViewModel.Factory> { factory ->
        factory.create(config)
    }
) {
    val navigator = LocalAppNavigator.current
    // Reading value here recomposes the route on each new state, and collection pauses while the
    // lifecycle is below started.
    val state = model.uiState.collectAsStateWithLifecycle().value
    PersonDetailsScreen(
        state = state,
        onBackClick = navigator::popBackStack,
        pageContent = { page -> PersonalizedContactDetails(state, page) },
    )
}

@Composable
fun PersonDetailsScreen(
    state: PersonDetailViewModel.UiState,
    onBackClick: () -> Unit,
    pageContent: @Composable (AcrofoldContentScope.(page: PersonDetailsPageData) -> Unit),
) {
    val appBarState = rememberTopAppBarState()
    // Exit-until-collapsed shrinks the bar to its collapsed height as content scrolls up and
    // expands it again only when content returns to the top; appBarState is remembered so the
    // offset survives recomposition.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(appBarState)

    Acrofold(
        topBar = {
            when (val appBarUiState = state.appBarUiState) {
                is AppBarUiState.Data -> PersonDetailsAppBar(
                    appBarData = appBarUiState,
                    scrollBehavior = scrollBehavior
                ) {
                    BackArrow(onBackClick = onBackClick)
                }
                AppBarUiState.Loading -> PersonDetailsAppBarLoadingShimmer {
                    BackArrow(onBackClick = onBackClick)
                }
            }
        },
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection)
    ) {
        // Only top and horizontal insets are summed into this padding; bottom is not part of it.
        val padding = Modifier.consumeWindowInsetsPadding {
            top() + horizontal()
        }
        PersonDetailsTabRow(
            details = state.details,
            modifier = padding,
            pageContent = {
                pageContent.invoke(this@Acrofold, it)
            }
        )
    }
}

/**
 * Shared by both app bar branches so loading and loaded states navigate back the same way.
 */
@Composable
private fun BackArrow(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }
}

@Preview
@Composable
fun PersonDetailsPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = preview(setup) {

}


@Preview
@Composable
fun PersonDetailsNoContactPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = preview(setup) {

}
@Preview
@Composable
fun PersonDetailsLoadingPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = preview(setup) {

}
