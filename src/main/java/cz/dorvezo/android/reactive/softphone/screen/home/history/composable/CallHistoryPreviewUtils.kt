/*
 * Builds sample call-history data for Compose previews: single items, section headers, a multi-day
 * list, and that list wrapped as PagingData and as a MutableStateFlow of PagingData. Each item
 * gets a random UUID id, so repeated calls never produce equal ids.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.composable

import androidx.paging.PagingData

import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryDecorator
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import java.time.ZonedDateTime
import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow

object CallHistoryPreviewUtils {
    /**
     * Sample of an incoming, successful call at the given time, with a recording, so previews show
     * the recording button.
     */
    fun callHistoryListItemContentPreview(
        time: ZonedDateTime,
    ): CallHistoryItem {
        return CallHistoryItem(
            id = UUID.randomUUID().toString(),
            uri = "sip:uri",
            title = TranslationRequest.raw("John Doe"),
            time = time,
            directionIcon = AssetRequest.resource(R.drawable.ic_call_incoming),
            resultLabel = TranslationRequest.raw("Success"),
            resultTint = ColorCompat.AcroColor { success },
            recording = true,
        )
    }

    /**
     * Sample of a missed call timed at the moment of the call, with the error tint and no
     * recording.
     */
    fun callHistoryTodayListItemContentPreview(): CallHistoryItem {
        return CallHistoryItem(
            id = UUID.randomUUID().toString(),
            uri = "sip:uri",
            title = TranslationRequest.raw("Jane Sample"),
            time = ZonedDateTime.now(),
            directionIcon = AssetRequest.resource(R.drawable.ic_call_missed),
            resultLabel = TranslationRequest.raw("Missed"),
            resultTint = ColorCompat.AcroColor { error },
            recording = false,
        )
    }

    fun dateHeaderTodayPreview(): CallHistoryDecorator.CallHistorySectionDecoration {
        return CallHistoryDecorator.CallHistorySectionDecoration(
            title = TranslationRequest.raw("Today"),
            subtitle = TranslationRequest.raw("Recent calls")
        )
    }

    /**
     * A header titled with a fixed date string, unlike the "Today" header above.
     */
    fun dateHeaderPreview(): CallHistoryDecorator.CallHistorySectionDecoration {
        return CallHistoryDecorator.CallHistorySectionDecoration(
            title = TranslationRequest.raw("05.06.2024"),
            subtitle = TranslationRequest.raw("Recent calls")
        )
    }

    fun callHistoryItemsPreview(): List<CallHistoryItem> {
        // Keys are day offsets and values are counts. List(entries + 1) gives each day one more
        // item than its count. For example, day 0 gives 6 items, and the total is 50 + 7 = 57
        // items, ordered from day 0 to day 6.
        return mapOf(0 to 5, 1 to 3, 2 to 4, 3 to 10, 4 to 1, 5 to 25, 6 to 2)
            .flatMap { (day, entries) ->
        List(entries + 1) {
            // The time is computed per item, so all items for one day share that day but differ
            // slightly in clock time.
            val time = ZonedDateTime.now().minusDays(day.toLong())
            CallHistoryPreviewUtils.callHistoryListItemContentPreview(time)
        }
        }
    }

    fun callHistoryPagingItemsPreview(): PagingData<CallHistoryItem> {
        // Wraps the whole list as static paging data with no loading of further pages.
        return PagingData.from(callHistoryItemsPreview())
    }

    fun callHistoryPagingItemsFlowPreview(): MutableStateFlow<PagingData<CallHistoryItem>> {
        // Returned as a MutableStateFlow so previews can collect it like a live paging stream.
        return MutableStateFlow(
            callHistoryPagingItemsPreview()
        )
    }
}
