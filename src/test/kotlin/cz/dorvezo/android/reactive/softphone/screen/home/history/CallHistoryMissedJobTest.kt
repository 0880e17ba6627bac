package cz.dorvezo.android.reactive.softphone.screen.home.history

import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.ConversationFilter
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.repository.mock.ConversationsRepositoryMock
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home's call-history tab, "Missed calls" filter: the calls pass through the mediator into the in-memory Room
 * database (RoomMediatorsDb from the selector's DatabaseRepository) and are paged back out of it. The mock home config
 * shows the history tab only on some starts, so the tab's view model is made as its screen makes it (hiltViewModel
 * with the tab id) and its pages are read as the list collects them.
 */
@RunWith(RobolectricTestRunner::class)
class CallHistoryMissedJobTest {
    @Test
    fun missedCallsArePagedFromTheDatabaseAndADeletedOneGoes() {
        val activity = ComposeScreens.open(ReactiveRoutes.Home)
        val host = ComposeScreens.fragments((activity as FragmentActivity).supportFragmentManager.fragments)
            .first { f -> f.viewModelStore.keys().any { f.viewModelStore[it] is HomeViewModel } }
        val model = ViewModelProvider.create(
            host.viewModelStore, HiltViewModelFactory(activity, host.defaultViewModelProviderFactory),
            host.defaultViewModelCreationExtras.withCreationCallback<CallHistoryViewModel.Factory> { it.create("history") },
        )[CallHistoryViewModel::class]
        ComposeScreens.waitFor("the call-log filters") { model.uiState.value.callHistoryFilters.isNotEmpty() }
        val missed = model.uiState.value.callHistoryFilters.single { it.label == TextKey.missed_calls.build() }
        val list = object : PagingDataPresenter<CallHistoryItem>(Dispatchers.Main) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<CallHistoryItem>) = Unit
        }
        MainScope().launch { missed.items.collectLatest(list::collectFrom) }

        val repository = CallHistoryViewModel::class.java.getDeclaredField("conversationsRepository")
            .apply { isAccessible = true }.get(model) as ConversationsRepositoryMock
        fun missedIds() = repository.queryConversations(ConversationFilter().withType(Conversation.Calls::class.java))
            .filter { (it as Conversation.Calls).lastCallResult == CallResult.Missed }.map { it.id }
        fun shownIds() = list.snapshot().items.map { it.id }
        ComposeScreens.waitFor("the repository's missed calls, newest first") { shownIds().isNotEmpty() && shownIds() == missedIds() }

        // A long press starts edit mode with the call selected; the action mode's one item deletes it.
        val gone = list.snapshot().items.first()
        model.onItemLongClick(gone)
        val actionMode = runBlocking { model.appBarConfig.state.first { it.actionMode != null }.actionMode!! }
        actionMode.menuItems.single().onClick()
        ComposeScreens.waitFor("the deleted call gone from the list") { gone.id !in shownIds() && shownIds() == missedIds() }
        assertTrue(model.uiState.value.editMode == null)
    }
}
