/*
 * Shows the paged call history of one person and reacts to taps on its entries. The person
 * resolved from the request drives a paging flow over the call log, filtered by that person's uri.
 * The flow is converted to display items with the application context and cached in the view model
 * scope. The UI state holds that flow. The action methods look up entries in the call log
 * repository or navigate through the app navigator.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.extensions.invalidate
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.usecases.PersonUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

/**
 * The request and the contact, quick dial and person info repositories only build the use case, so
 * they are not kept as fields.
 */
class PersonCallHistoryViewModel @AssistedInject constructor(
    @Assisted personRequest: PersonDetailsRequest,
    contactsRepository: ContactsRepository,
    quickDialRepository: QuickDialRepository,
    personInfoRepository: PersonInfoRepository,
    private val callLogRepository: CallLogRepository,
    private val navigator: AppNavigator,
    @ApplicationContext private val context: Context,
) : BaseViewModel(), UiStateOwner<PersonCallHistoryViewModel.UiState> {

    /* Sources */

    private val personUseCase = PersonUseCase(
        contactsRepository = contactsRepository,
        quickDialRepository = quickDialRepository,
        personInfoRepository = personInfoRepository
    )

    /* State */

    private val callLogs: Flow<PagingData<CallHistoryItem>> = personUseCase
        .resolvePerson(personRequest)
        .flatMapLatest { person ->
            getCallHistory(person).invalidate()
        }
        .mapLatest { data ->
            with(PersonCallHistoryDecorator) { data.toDisplayData(context) }
        }
        .cachedIn(viewModelScope)

    /**
     * The state is built once with the cached flow, so callers that collect it again share the
     * loaded pages. Each new person emitted by the use case cancels the previous paging flow
     * because of flatMapLatest.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(callLogs = callLogs),
    )

    /**
     * Read-only view of the state for the UI.
     */
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    /**
     * Holds the paging flow itself rather than loaded items, so the UI collects the pages
     * separately and the state object never changes.
     */
    data class UiState(
        val callLogs: Flow<PagingData<CallHistoryItem>>,
    )

    /* Actions */

    /**
     * User clicks call log entry.
     *
     * Looks up the tapped entry in the call log.
     *
     *  @param id tapped entry
     */
    fun onCallLogEntryClicked(id: String, dialAction: DialAction = DialAction.AUTO_CALL) {
        // The id is parsed as a Long, so it must be the numeric id of a call log entry.
        viewModelScope.launch {
            // If no entry or more than one entry matches the id, the coroutine ends without any
            // action.
            val entry = callLogRepository.getCallLog(
                filter = CallLogRepository.CallLogFilter().withIds(id.toLong()),
            ).asList().singleOrNull() ?: return@launch

            entry.uri.value
        }
    }

    /**
     * User long presses entry.
     *
     * Same as [onCallLogEntryClicked] with [DialAction.AUTO_CALL].
     *
     * @param id item
     */
    fun onCallLogEntryLongClick(id: String) {
        onCallLogEntryClicked(id, DialAction.AUTO_CALL)
    }

    /**
     * User clicks phone recording button.
     *
     * Opens the call recording player for the entry.
     *
     * @param id item
     */
    fun onCallLogEntryRecordingClick(id: String) {
        // The id is parsed as a Long and passed to the recording player dialog route.
        navigator.navigateTo {
            destination(ReactiveRoutes.CallRecordingPlayerDialog(id.toLong()))
        }
    }

    /* Private */

    /**
     * Read call history entries by using [CallLogRepository].
     *
     * @param person to resolve call log with
     * @return paged call history entries
     */
    private fun getCallHistory(person: Person): Flow<PagingData<CallLogRepository.CallLogEntry>> {
        // The filter matches the caller pattern against the resolved person's uri. Paging needs a
        // factory so it can create a fresh source each time the data is invalidated.
        val pagingSourceFactory = callLogRepository
            .getCallLog(
                filter = CallLogRepository.CallLogFilter().withCallerPattern(person.uri?.value.orEmpty())
            )
            .asPagingSourceFactory()

        return Pager(
            config = PAGING_CONFIG,
            pagingSourceFactory = pagingSourceFactory,
        ).flow
    }

    companion object {
        /**
         * The first load fetches 150 items, which is three pages of 50. Loaded pages are dropped
         * once more than 500 items are held. Placeholders are off, so the list only grows as pages
         * arrive.
         */
        private val PAGING_CONFIG = PagingConfig(
            enablePlaceholders = false,
            pageSize = 50,
            initialLoadSize = 150,
            maxSize = 500,
        )
    }

    /**
     * Hilt supplies the repositories, the navigator and the context, while the caller passes the
     * person request when creating the view model.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<PersonDetailsRequest, PersonCallHistoryViewModel>
}
