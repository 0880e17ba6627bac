package cz.dorvezo.softphone.history.calllog.viewmodel

import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.map
import cz.dorvezo.ali.Log
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.calllog.dao.CallLogCallsDaoImpl
import cz.dorvezo.softphone.history.calllog.dao.CallLogPagingSource
import cz.dorvezo.softphone.history.calllog.dao.CallLogVoiceMailsDaoImpl
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.data.CallLogFetchingState
import cz.dorvezo.softphone.history.calllog.data.CallLogFilter
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for remote call logs filtered by specific [filter].
 */
class CallLogFilterViewModel(private val filter: CallLogFilter) : ViewModel() {

    private val callLogService = Embryo.getService(CallLogService::class.java)
    private val itemMenuSelection = MutableStateFlow<Long?>(null)

    private val _uiState = MutableStateFlow(UiState())

    /**
     * Holds the current state of the UI.
     */
    val uiState = _uiState.asStateFlow()

    init {
      viewModelScope.launch() {
        // Emits again when the pages, the fetching state or the menu selection changes. Changing
        // the selection only re-maps the cached pages, so opening a menu never reloads data.
        combine(getCallLogs(filter), getCallLogsFetchingState(filter), itemMenuSelection) { data, state, selectedId ->
          mapToDisplayData(data, state, selectedId)
        }
          .collect(::updateCallLogs)
      }
    }

  /**
     * Refreshes the call log list.
     */
    fun onCallLogsRefresh() {
      refreshCallLog()
    }

    /**
     * Handles a click on a call log entry: initiates a call for calls, toggles the menu for voicemails.
     */
    fun onCallLogEntryClick(entry: RemoteCallLogItem) {
      // Calls dial with the single-tap actions and voicemails toggle their menu. Other item types,
      // such as the loading footer, are ignored.
      when (entry) {
        is RemoteCallLogItem.Call -> {
          val dialActionsOnClick = DialActionSet.dialActionSetForSingleTap()
          onInitiateCall(entry, dialActionsOnClick)
        }

        is RemoteCallLogItem.Voicemail -> {
          toggleItemMenu(entry)
        }

        else -> {}
      }
    }

    fun onCallLogEntryLongClick(entry: RemoteCallLogItem) {
      when (entry) {
        is RemoteCallLogItem.Call -> {
          // A long press dials calls with the long-press action set instead.
          val dialActionsOnLongClick = DialActionSet.dialActionSetForLongPress()
          onInitiateCall(entry, dialActionsOnLongClick)
        }

        is RemoteCallLogItem.Voicemail -> {
          toggleItemMenu(entry)
        }

        else -> {}
      }
    }

    /**
     * Handles a menu option selected for a specific call log entry.
     */
    fun onCallLogEntryMenuOptionClick(item: RemoteCallLogItem, option: RemoteCallLogItem.ItemMenu.Option) {
      when (option) {
        RemoteCallLogItem.ItemMenu.Option.Call -> onInitiateCall(item)
        RemoteCallLogItem.ItemMenu.Option.Delete -> onDeleteEntry(item)
        // The Info option marks the entry as read.
        RemoteCallLogItem.ItemMenu.Option.Info -> onMarkAsReadEntry(item)
      }
      // Any chosen option closes the menu, including when the action itself was skipped.
      toggleItemMenu(null)
    }

    /**
     * Marks the specified call log entry as read.
     *
     * @param item The call log entry to mark as read.
     */
    private fun onMarkAsReadEntry(item: RemoteCallLogItem) {
      val entry = getEntry(item)
      // Nothing happens, not even a toast, unless readState reports the entry as not read-only.
      if (entry != null && (entry.readState.isReadOnly() == false)) {
        LOG.info("Triggering call log entry markAsRead for id: ${entry.id}")
        viewModelScope.launch {
          val result = markCallLogEntryAsRead(entry)
          result.exceptionOrNull()?.let {
            LOG.error("Failed to mark entry as read: ${it.message}")
            Toast.makeText(
              Embryo.applicationCtx,
              R.string.failed_to_mark_as_read_entry,
              Toast.LENGTH_SHORT
            ).show()
          }
        }
      }
    }

    /**
     * Initiates a call for the specified call log entry.
     *
     * @param item The call log entry containing the call details.
     * @param dialActions The action set for handling the call. Defaults to single-tap action set.
     */
    private fun onInitiateCall(item: RemoteCallLogItem, dialActions: DialActionSet = DialActionSet.dialActionSetForSingleTap()) {
      // initiateCall returns Unit, which is non-null, so the voicemail branch runs only when the
      // item is not a Call or the service no longer has that call. If neither lookup finds an
      // entry, nothing is dialled.
      item.takeIf { it is RemoteCallLogItem.Call }?.let { call ->
        callLogService.getCall((call as RemoteCallLogItem.Call).id)
      }?.let {
        initiateCall(it.uri, dialActions)
      } ?: item.takeIf { it is RemoteCallLogItem.Voicemail }?.let { voiceMail ->
        callLogService.getVoiceMail((voiceMail as RemoteCallLogItem.Voicemail).id)
      }?.let {
        initiateCall(it.uri, dialActions)
      }
    }

    /**
     * Deletes the specified call log entry.
     *
     * @param item The [RemoteCallLogItem] to be deleted.
     */
    private fun onDeleteEntry(item: RemoteCallLogItem) {
      val entry = getEntry(item)
      // Nothing happens unless storageState reports the entry as not read-only. Entries that are
      // not voicemails still get a failure toast.
      if (entry != null && (entry.storageState.isReadOnly() == false)) {
        LOG.info("Triggering call log entry deletion for id: ${entry.id}")
        viewModelScope.launch {
          val result = deleteCallLogEntry(entry)
          result.exceptionOrNull()?.let {
            LOG.error("Failed to delete entry: ${it.message}")
            Toast.makeText(
              Embryo.applicationCtx,
              R.string.failed_to_delete_entry,
              Toast.LENGTH_SHORT
            ).show()
          }
        }
      }
    }

    /**
     * Toggles the menu selection state of the specified item.
     *
     * @param item The [RemoteCallLogItem] to toggle the selection for.
     */
    private fun toggleItemMenu(item: RemoteCallLogItem?) {
      itemMenuSelection.update { selectedItemId ->
        if (selectedItemId == item?.id) {
          null
        } else {
          item?.id
        }
      }
    }

    /**
     * Retrieves call logs based on the call log filter.
     * This function provides a flow of paginated call logs using the paging library.
     *
     * @param filter The [CallLogFilter] to apply to the call log query.
     * @return A [Flow] of [PagingData] containing the paginated call log entries.
     */
    private fun getCallLogs(filter: CallLogFilter): Flow<PagingData<out CallLogEntry>> {
      // The query and DAO are created once per Pager, so every PagingSource created after an
      // invalidation reuses them. cachedIn keeps loaded pages across re-collection and across the
      // selection re-maps.
      return when (filter) {
        CallLogFilter.Calls -> {
          val query = CallLogQuery.CallsQuery.all()
          val dataSource = CallLogCallsDaoImpl(viewModelScope, callLogService)
          Pager(
            config = PAGE_CONFIG,
            pagingSourceFactory = {
              CallLogPagingSource(
                query = query,
                dao = dataSource,
              )
            }
          ).flow.cachedIn(viewModelScope)
        }

        // Uses the same calls DAO as Calls, restricted to Missed results.
        CallLogFilter.MissedCalls -> {
          val query = CallLogQuery.CallsQuery()
            .withResults(CallLogEntry.Call.Result.Missed)
          val dataSource = CallLogCallsDaoImpl(viewModelScope, callLogService)
          Pager(
            config = PAGE_CONFIG,
            pagingSourceFactory = {
              CallLogPagingSource(
                query = query,
                dao = dataSource,
              )
            }
          ).flow.cachedIn(viewModelScope)
        }

        CallLogFilter.VoiceMails -> {
          val query = CallLogQuery.VoiceMailsQuery.all()
          val dataSource = CallLogVoiceMailsDaoImpl(viewModelScope, callLogService)
          Pager(
            config = PAGE_CONFIG,
            pagingSourceFactory = {
              CallLogPagingSource(
                query = query,
                dao = dataSource,
              )
            }
          ).flow.cachedIn(viewModelScope)
        }
      }
    }

    /**
     * Initiates a fetch operation to refresh the call log.
     */
    private fun refreshCallLog() {
      when (filter) {
        // Missed calls share the calls fetch, and both start again from offset 0.
        CallLogFilter.Calls -> callLogService.fetchCalls(0)
        CallLogFilter.MissedCalls -> callLogService.fetchCalls(0)
        CallLogFilter.VoiceMails -> callLogService.fetchVoiceMails(0)
      }
    }


    private fun initiateCall(uri: String, dialActionSet: DialActionSet) {
      // With no default account the click is silently ignored.
      val accountId = Instance.Registration.getDefaultAccountId() ?: return
      val numberToDial = StreamParty(uri).apply {
        match(accountId)
      }
      HistoryUtil.performCallAction(numberToDial, accountId, dialActionSet)
    }

    /**
     * Deletes the call log entry.
     *
     * @param entry The call log entry to be deleted.
     * @return Result containing the error if operation failed.
     */
    private suspend fun deleteCallLogEntry(entry: CallLogEntry): Result<Unit> {
      // Only voicemails can be deleted. Every other entry type returns a failure, which the caller
      // shows as a toast.
      when (entry) {
        is CallLogEntry.VoiceMail -> {
          return callLogService.deleteVoiceMail(entry.id)
        }

        else -> return Result.failure(Throwable("Deletion not implemented for ${entry::class.simpleName}"))
      }
    }

    /**
     * Mark the call log entry as read.
     *
     * @param entry The call log entry to be marked as read.
     * @return Result containing the error if operation failed.
     */
    private suspend fun markCallLogEntryAsRead(entry: CallLogEntry): Result<Unit> {
      when (entry) {
        is CallLogEntry.VoiceMail -> {
          return callLogService.markVoiceMailAsRead(entry.id)
        }

        else -> return Result.failure(Throwable("Marking as read not implemented for ${entry::class.simpleName}"))
      }
    }

  /**
   * Get the fetching state for specific call log type
   */
  private fun getCallLogsFetchingState(filter: CallLogFilter): Flow<CallLogFetchingState> {
    return when (filter) {
      CallLogFilter.Calls -> callLogService.observeIsFetchingCalls()
      // Missed calls report the same fetching state as all calls.
      CallLogFilter.MissedCalls -> callLogService.observeIsFetchingCalls()
      CallLogFilter.VoiceMails -> callLogService.observeIsFetchingVoiceMails()
    }
  }

    /**
     * Updates the call logs in the UI state with the specified data.
     */
    internal fun updateCallLogs(callLogs: PagingData<RemoteCallLogItem>) {
      _uiState.update {
        it.copy(callLogs = callLogs)
      }
    }

    /**
     * Gets the latest entry for the item from the call log service.
     */
    private fun getEntry(item: RemoteCallLogItem): CallLogEntry? {
      // Reads the entry from the service again, so the read-only and storage checks use current
      // state rather than the displayed item. Returns null if the entry is gone.
      return item.takeIf { it is RemoteCallLogItem.Call }?.let { call ->
        callLogService.getCall((call as RemoteCallLogItem.Call).id)
      } ?: item.takeIf { it is RemoteCallLogItem.Voicemail }?.let { voiceMail ->
        callLogService.getVoiceMail((voiceMail as RemoteCallLogItem.Voicemail).id)
      }
    }

    fun mapToDisplayData(
      entries: PagingData<out CallLogEntry>,
      fetchingState: CallLogFetchingState,
      itemMenuSelection: Long?
    ): PagingData<RemoteCallLogItem> {
      return entries
        .map { entry ->
          when (entry) {
            is CallLogEntry.Call -> entry.toDisplayData(entry.id == itemMenuSelection)
            is CallLogEntry.VoiceMail -> entry.toDisplayData(entry.id == itemMenuSelection)
          }
        }
        .insertFooterItem(item = RemoteCallLogItem.LoadingFooter(fetchingState.isFetching, fetchingState.isFailed))
    }

    internal fun CallLogEntry.Call.toDisplayData(isSelected: Boolean): RemoteCallLogItem.Call {
      return RemoteCallLogItem.Call(
        id = id,
        directionIconRes = RemoteCallLogDecoration.toIconRes(direction),
        displayName = RemoteCallLogDecoration.getDisplayName(this),
        contactLabel = RemoteCallLogDecoration.getLabel(this),
        resultLabel = RemoteCallLogDecoration.toLabel(this.result),
        resultTint = RemoteCallLogDecoration.toTint(this.result),
        dateLabel = RemoteCallLogDecoration.toDateLabel(timestamp),
      )
    }

    internal fun CallLogEntry.VoiceMail.toDisplayData(isSelected: Boolean): RemoteCallLogItem.Voicemail {
      return RemoteCallLogItem.Voicemail(
        id = id,
        displayName = RemoteCallLogDecoration.getDisplayName(this),
        contactLabel = RemoteCallLogDecoration.getLabel(this),
        durationLabel = RemoteCallLogDecoration.toDurationLabel(mediaFile.duration),
        dateLabel = RemoteCallLogDecoration.toDateLabel(timestamp),
        isUnread = readState is CallLogEntry.ReadState.Unread,
        mediaFileUri = mediaFile.uri,
        isAccessible = storageState !is CallLogEntry.StorageState.DeleteQueued,
        menu = if (isSelected) getMenu() else null
      )
    }

    data class UiState(
        /**
         * List of call logs.
         */
        val callLogs: PagingData<RemoteCallLogItem> = PagingData.empty()
    )

    class CallLogFilterViewModelFactory(private val filter: CallLogFilter) :
      ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CallLogFilterViewModel(filter) as T
      }
    }

    /**
     * Call and Info are always offered, and Delete only when the storage state is mutable.
     * buildSet keeps insertion order, so the options read Call, Delete, Info.
     */
    private fun CallLogEntry.getMenu(): RemoteCallLogItem.ItemMenu {
      val options = buildSet {
        add(RemoteCallLogItem.ItemMenu.Option.Call)
        if (storageState.isMutable()) {
          add(RemoteCallLogItem.ItemMenu.Option.Delete)
        }
        add(RemoteCallLogItem.ItemMenu.Option.Info)
      }
      return RemoteCallLogItem.ItemMenu(options)
    }

    private companion object {
        /**
         * The first load fetches 75 entries (3 pages of 25), and later loads fetch 25 each. At
         * most 250 entries (10 pages) are held, and pages beyond that are dropped. With
         * placeholders off, the list size equals the number of entries loaded so far.
         */
        val PAGE_CONFIG = PagingConfig(
          pageSize = 25,
          enablePlaceholders = false,
          initialLoadSize = 3 * 25,
          maxSize = 250
        )
        private val LOG = Log(CallLogFilterViewModel::class.java)
    }
}
