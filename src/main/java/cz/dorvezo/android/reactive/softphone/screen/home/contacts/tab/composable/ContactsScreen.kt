/*
 * Shows one paged contact list per contact source in a horizontal pager, with a tab row for
 * switching sources, an add-contact button and a fast scroller. ContactsScreenRoute builds the
 * tab's view model, passes its app bar config to the HomeViewModel shared with the fragment, and
 * feeds the collected UiState into ContactsScreen. Page changes go back to the view model through
 * onContactSourceSelected, and a new UiState then rebuilds the pager state. The page composed as
 * current puts its list state and sections into shared holders that the fast scroller reads, and
 * the scroller's flag hides the add button while it is dragged.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.compose.LocalFragment
import androidx.paging.compose.collectAsLazyPagingItems
import cz.dorvezo.android.reactive.extensions.OnPageChange
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.scrollTo
import cz.dorvezo.android.reactive.softphone.compose.scroll.rememberNestedScrollStateConnection
import cz.dorvezo.android.reactive.softphone.compose.scroll.showOnScrollingUpBehavior
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButtonTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.compose.widgets.tab.AcroTabRow
import cz.dorvezo.android.reactive.softphone.contracts.ContactContract
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsViewModel.UiState
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.update

/**
 * The view model comes from its assisted Factory with tabId, while HomeViewModel is scoped to the
 * enclosing fragment rather than to this destination.
 */
@Composable
fun ContactsScreenRoute(
  tabId: String,
  viewModel: ContactsViewModel = hiltViewModel<ContactsViewModel, ContactsViewModel.Factory> { it.create(tabId) },
  homeViewModel: HomeViewModel = hiltViewModel(LocalFragment.current),
) {
  val appBarConfig = viewModel.appBarConfig
  // Keyed on the config value, so the host's app bar config is replaced again only when a
  // different config is exposed.
  LaunchedEffect(appBarConfig) {
    homeViewModel.appBarConfig.update { viewModel.appBarConfig }
  }

  val uiState by viewModel.uiState.collectAsStateWithLifecycle()
  ContactsScreen(
    uiState,
    viewModel::onContactSourceSelected,
    viewModel::onContactItemClick,
  )
}

@Composable
fun ContactsScreen(
  state: UiState,
  onContactSourceSelected: (sourceIndex: Int) -> Unit,
  onContactItemClick: (ContactItem) -> Unit,
) {
  val scope = rememberCoroutineScope()
  // Rebuilt whenever the selected source or the source list changes, so a selection confirmed by
  // the view model resets the pager's starting page.
  val pagerState = state.rememberPagerState()
  pagerState.OnPageChange(onContactSourceSelected)

  // Keyed on the selected source, so switching sources remembers a fresh connection; every page's
  // list reports its scrolling into it.
  val scrollStateConnection = rememberNestedScrollStateConnection(state.selectedContactSource)
  // Written by ContactsFastScroller; the add button is left out while it is true.
  val isFastScrolling = remember { mutableStateOf(false) }
  // Holds a placeholder list state until the current page composes and stores its own.
  val currentList = remember { mutableStateOf(LazyListState()) }
  val currentSections = remember {
    mutableStateOf<Set<ContactsRepository.ContactSection>>(emptySet())
  }

  val addContactLauncher = rememberLauncherForActivityResult(ContactContract.AddContact) {
    // Result is not used
  }

  Acrofold(topBar = {
    AcroTabRow(
      selectedTabIndex = pagerState.currentPage,
      onTabSelected = { pagerState.scrollTo(scope, it) },
      tabs = state.contactSources.map { it.label.rememberStringTranslationRequestExt() },
    )
  }, floatingActionButton = {
    if (state.addButtonVisible && !isFastScrolling.value) {
      // The button appears only when the state allows adding and no fast scroll is running, and
      // then shows or hides itself from scrolls reported through scrollStateConnection.
      scrollStateConnection.showOnScrollingUpBehavior {
        AcroFloatingActionButton(
          onClick = { addContactLauncher.launch(null) },
          appearance = AcroFloatingActionButtonTheme.secondary(),
        ) {
        }
      }
    }
  }) {
    // Top and horizontal insets are consumed here, while the bottom inset reaches each list
    // through values.
    Box(Modifier.fillMaxSize().consumeWindowInsetsPadding { top() + horizontal() }, contentAlignment = Alignment.TopStart) {
      HorizontalPager(
        state = pagerState,
        pageContent = { index ->
          val splitState = state.contactSources[index]
          val lazyPagingItems = splitState.contacts.collectAsLazyPagingItems()
          val contactSections by splitState.contactSections.collectAsStateWithLifecycle()

          val listState = rememberLazyListState()
          if (index == pagerState.currentPage) {
            // Only the current page writes into the shared holders, so the scroller follows the
            // selected page and other pages composed by the pager leave them alone.
            currentList.value = listState
            // The scroller's letterFinder returns the title of the first section whose indexes
            // contain the item index: with A at 0..4 and B at 5..9, index 6 gives B, and an index
            // in no section gives an empty label.
            currentSections.value = contactSections
          }

          ContactsList(
            contacts = lazyPagingItems,
            sections = contactSections,
            modifier = Modifier.nestedScroll(scrollStateConnection),
            state = listState,
            values = innerPadding.bottom(),
            onItemClick = onContactItemClick,
          )
        },
        modifier = Modifier.fillMaxSize(),
        key = state.pagerKeys(),
      )

      // The scroller drives the list and sections of the current page, which writes its own state
      // into currentList and currentSections during composition.
      ContactsFastScroller(
        columnState = currentList.value,
        isScrollingState = isFastScrolling,
        letterFinder = {
          currentSections.value.firstOrNull { section ->
            section.indexes.contains(it)
          }?.title ?: ""
        },
        modifier = Modifier.fillMaxHeight()
          .widthIn(min = 60.dp)
          .align(Alignment.TopEnd)
          .navigationBarsPadding(),
      )
    }
  }
}

@Composable
private fun UiState.rememberPagerState(): PagerState =
  remember(selectedContactSource, contactSources) {
    // With sources [A, B, C] and B selected, the pager starts on page 1; a selected source that is
    // missing gives -1, which is coerced to page 0.
    PagerState(
      currentPage = contactSources.indexOfFirst { it.source == selectedContactSource }.coerceAtLeast(0),
      pageCount = { contactSources.size },
    )
  }

/**
 * Keying pages by source name keeps each page's remembered state with its source, and an index
 * outside the list maps to an empty key.
 */
private fun UiState.pagerKeys(): (Int) -> String = {
  contactSources.getOrNull(it)?.source?.name ?: ""
}

@Composable
fun ContactsScreenPreview(
  @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
  preview(setup) {
  }
}
