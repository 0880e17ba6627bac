package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel

import android.content.Context
import androidx.paging.PagingData
import androidx.paging.map
import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryDecorator
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration

object PersonCallHistoryDecorator {
    fun PagingData<CallLogRepository.CallLogEntry>.toDisplayData(context: Context): PagingData<CallHistoryItem> {
        // Each entry is converted as its page loads, and the paging structure itself is kept.
        return map {
            // Icon, label and tint reuse the main call history rules so both lists match; seconds
            // become a Java Duration, e.g. 90 becomes 1m30s.
            CallHistoryItem(
                id = it.id.toString(),
                title = it.uri.asHumanReadable(),
                duration = TemporalString.Duration(
                    it.durationSeconds.toDuration(DurationUnit.SECONDS).toJavaDuration()
                ).toTranslationRequest(context),
                time = it.timeStamp,
                direction = CallHistoryDecorator.getDirectionIcon(it.result, it.direction),
                status = CallHistoryDecorator.getLabel(it.result),
                tint = CallHistoryDecorator.getTint(it.result),
                hasRecording = it.recording != null,
            )
        }
    }
}
