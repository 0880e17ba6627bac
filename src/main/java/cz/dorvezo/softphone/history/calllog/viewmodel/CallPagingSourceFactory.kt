package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingSource
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry

/**
 * Creates a fresh paging source of the calls exchanged with the same peer as [call]; the pager
 * calls it again after each invalidation.
 */
internal fun callPagingSourceFactory(
    call: CallLogEntry.Call,
    viewModel: CallLogCallDetailsViewModel,
): PagingSource<Int, CallLogEntry.Call> = viewModel.callLogService.getSiblingCalls(call)
