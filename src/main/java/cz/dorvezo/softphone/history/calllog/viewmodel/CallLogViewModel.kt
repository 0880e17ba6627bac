/*
 * Holds the call-log screen state: the available filter tabs, the selected tab, and a refreshing
 * flag for each tab. Construction first derives the tabs from what CallLogService supports. It
 * then subscribes, for the life of viewModelScope, to the combined call and voicemail fetch states
 * and copies each distinct map into uiState. Screens read only the read-only uiState, while
 * selection and missed-call clearing come in through the public methods.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.dorvezo.libsoftphone.badge.BadgeChannel
import cz.dorvezo.libsoftphone.badge.BadgeService
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.history.calllog.data.CallLogFilter
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class CallLogViewModel : ViewModel() {
    /**
     * The three services are looked up once, when the ViewModel is constructed, and are reused for
     * its whole lifetime.
     */
    private val callLogService = Embryo.getService(CallLogService::class.java)
    private val guiCallHandler = Embryo.getService(GuiCallHandler::class.java)
    private val badgeService = Embryo.getService(BadgeService::class.java)

    private val _uiState = MutableStateFlow(UiState())

    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    data class UiState(
        val filters: List<CallLogFilter> = emptyList(),
        val selectedFilter: CallLogFilter = CallLogFilter.Calls,
        val refreshingState: Map<CallLogFilter, Boolean> = emptyMap()
    )

    /**
     * updateFilters runs synchronously before the collector is launched, so the tab list and a
     * valid selection are set before any refresh map arrives.
     */
    init {
        updateFilters()

        // Maps compare by content, so a repeated emission with the same flags does not produce a
        // new uiState.
        refreshingState
            .distinctUntilChanged()
            .onEach { updateRefreshingState(it) }
            .launchIn(viewModelScope)
    }

    fun onCallLogFilterSelected(filter: CallLogFilter) {
        // update applies the copy against the latest state, so it cannot lose a concurrent
        // refreshing-state update.
        _uiState.update { it.copy(selectedFilter = filter) }
    }

    fun readMissedCalls() {
        if (callLogService.supportsCalls()) {
            // Reset badge count and cancel missed call notifications
            badgeService.clearCount(BadgeChannel.RemoteCalls().address)
            guiCallHandler.cancelMissedCallNotifications()
        }
    }

    private fun updateFilters() {
        // The order of this list decides the fallback selection. For example, with only voicemails
        // supported the list is [VoiceMails], so the default Calls selection is replaced by
        // VoiceMails.
        val filters = buildList {
            if (callLogService.supportsCalls()) {
                add(CallLogFilter.Calls)
                add(CallLogFilter.MissedCalls)
            }
            if (callLogService.supportsVoiceMails()) {
                add(CallLogFilter.VoiceMails)
            }
        }

        _uiState.update {
            it.copy(
                filters = filters,
                selectedFilter = if (!filters.contains(it.selectedFilter) && filters.isNotEmpty()) {
                    filters.first()
                } else {
                    it.selectedFilter
                }
            )
        }
    }

    private fun updateRefreshingState(it: Map<CallLogFilter, Boolean>) = _uiState.update { state ->
        state.copy(refreshingState = it)
    }

    /**
     * Each read builds a new combined flow, and combine emits only after both fetch flows have
     * emitted once. Calls and MissedCalls share the calls fetch flag because both come from the
     * same fetch.
     */
    private val refreshingState: Flow<Map<CallLogFilter, Boolean>>
        get() = with(callLogService) {
            combine(
                observeIsFetchingCalls(),
                observeIsFetchingVoiceMails()
            ) { isFetchingCalls, isFetchingVoiceMails ->
                mapOf(
                    CallLogFilter.Calls to isFetchingCalls.isRefreshing,
                    CallLogFilter.MissedCalls to isFetchingCalls.isRefreshing,
                    CallLogFilter.VoiceMails to isFetchingVoiceMails.isRefreshing
                )
            }
        }
}
