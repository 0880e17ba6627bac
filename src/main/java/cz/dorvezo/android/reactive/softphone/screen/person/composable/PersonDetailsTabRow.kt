/*
 * Shows a tab row above a horizontal pager, with one tab and one page per entry in details, kept
 * in step both ways. Tapping a tab animates the pager to that page, and swiping the pager moves
 * the highlighted tab. The caller's pageContent draws each page's body.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.tab.AcroTabRow
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import kotlinx.coroutines.launch

@Composable
fun PersonDetailsTabRow(
    details: List<PersonDetailsPageData>,
    modifier: Modifier = Modifier,
    pageContent: @Composable PagerScope.(detailPage: PersonDetailsPageData) -> Unit
) {
    val coroutine = rememberCoroutineScope()
    // The page count is read through a lambda, so a changed details list resizes the pager.
    val state = rememberPagerState(pageCount = { details.size })
    // The selected tab follows the pager's current page, so a swipe also updates the tab row.
    val selectedTabIndex by remember { derivedStateOf { state.currentPage } }

    // Titles keep the order of details, so tab i and page i show the same entry.
    val titles = details.map { rememberStringTranslationRequestExt(it.detail.title) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // animateScrollToPage suspends, so each tap launches it in the remembered coroutine scope.
        AcroTabRow(
            selectedTabIndex = selectedTabIndex,
            onTabSelected = { index ->
                coroutine.launch { state.animateScrollToPage(index) }
            },
            tabs = titles,
        )

        HorizontalPager(
            state = state,
        ) { page ->
            pageContent(details[page])
        }
    }
}

/**
 * The preview passes empty content, so it renders only the preview setup and not the tab row.
 */
@Composable
fun PersonDetailsTabRowPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = preview(scope) {}
