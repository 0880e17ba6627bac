/*
 * Converts paged call log entries into the rows shown in a person's call history list. Each entry
 * maps to exactly one row, with no filtering or reordering. Direction icon, result label and tint
 * come from the CallHistoryDecorator helpers of the home history package.
 */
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
    /**
     * As an extension declared inside an object, callers need PersonCallHistoryDecorator in scope
     * to call it; the context is used only to build the title's translation request.
     */
    fun PagingData<CallLogRepository.CallLogEntry>.toDisplayData(context: Context): PagingData<CallHistoryItem> {
        return map {
            // durationSeconds is converted to a java.time.Duration before formatting, for example
            // 90 becomes 90 seconds, and recording becomes a flag that is true for any non-null
            // recording.
            CallHistoryItem(
                id = it.id.toString(),
                uri = it.uri.asHumanReadable(),
                // The person is already known on this screen, so the row is titled by the call's
                // duration instead of the number.
                title = TemporalString.Duration(
                    it.durationSeconds.toDuration(DurationUnit.SECONDS).toJavaDuration()
                ).toTranslationRequest(context),
                time = it.timeStamp,
                directionIcon = CallHistoryDecorator.getDirectionIcon(it.result, it.direction),
                resultLabel = with(CallHistoryDecorator) { it.result.getLabel() },
                resultTint = with(CallHistoryDecorator) { it.result.getTint() },
                recording = it.recording != null,
            )
        }
    }
}
