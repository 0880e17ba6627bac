/*
 * Turns paged call-history data from two sources into CallHistoryItem rows, and builds the day
 * headers that group those rows. The two sources are repository conversations and adapter
 * entities. Both paging mappers use the same private and public helpers for the title, direction
 * icon, result label and tint, so a call looks the same whichever source supplied it. The section
 * decoration reduces a timestamp to its day, then picks the "today" or "yesterday" text key or a
 * formatted date.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel

import android.content.Context

import androidx.paging.PagingData
import androidx.paging.map

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.CallHistoryEntity
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.commons.isToday
import cz.dorvezo.commons.isYesterday
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

object CallHistoryDecorator {
    fun PagingData<ConversationsRepository.Conversation>.fromEntry() = map {
        // Every conversation in the page must be the Calls subtype. Any other subtype makes this
        // cast throw ClassCastException while the page is being mapped.
        val calls = it as ConversationsRepository.Conversation.Calls
        CallHistoryItem(
            id = calls.id,
            uri = calls.uri.asHumanReadable(),
            title = getTitleWithMissedCount(calls.displayName, calls.missedCallsCount),
            time = calls.lastActivity,
            directionIcon = getDirectionIcon(calls.lastCallResult, calls.lastCallDirection),
            resultLabel = calls.lastCallResult.getLabel(),
            resultTint = calls.lastCallResult.getTint(),
            recording = calls.hasRecordings,
        )
    }

    /**
     * Unlike fromEntry, the entity's uri is used exactly as stored. Its timestamp string must be
     * in a form ZonedDateTime.parse accepts, or mapping throws DateTimeParseException.
     */
    fun PagingData<out CallHistoryEntity>.fromEntity() = map {
        CallHistoryItem(
            id = it.id,
            uri = it.uri,
            title = getTitleWithMissedCount(it.name, it.missedCalls),
            time = ZonedDateTime.parse(it.lastCallTimestamp),
            directionIcon = getDirectionIcon(it.lastCallResult, it.lastCallDirection),
            resultLabel = it.lastCallResult.getLabel(),
            resultTint = it.lastCallResult.getTint(),
            recording = it.hasRecording,
        )
    }

    /**
     * There is no else branch, so this when expression must cover every CallResult. Adding a
     * result value means adding its text key here.
     */
    fun CallResult.getLabel(): TranslationRequest = when (this) {
        CallResult.Accepted -> TextKey.dorvezo_call_result_accepted.build()
        CallResult.Missed -> TextKey.dorvezo_call_result_missed.build()
        CallResult.Rejected -> TextKey.dorvezo_call_result_rejected.build()
        CallResult.Busy -> TextKey.dorvezo_call_result_busy.build()
        CallResult.Answered -> TextKey.dorvezo_call_result_answered.build()
        CallResult.Unanswered -> TextKey.dorvezo_call_result_unanswered.build()
        CallResult.Cancelled -> TextKey.dorvezo_call_result_canceled.build()
        CallResult.Error -> TextKey.dorvezo_call_result_error.build()
        CallResult.Forwarder -> TextKey.dorvezo_call_result_forwarded.build()
        CallResult.Initiated -> TextKey.dorvezo_call_result_initiated.build()
        CallResult.AnsweredElseWhere -> TextKey.dorvezo_call_result_answered_elsewhere.build()
    }

    /**
     * Only Accepted and Missed get a distinct colour. Every other result, including Answered and
     * Forwarder, uses the neutral onSurface colour.
     */
    fun CallResult.getTint(): ColorCompat = when (this) {
        CallResult.Accepted -> ColorCompat.AcroColor { success }
        CallResult.Missed -> ColorCompat.AcroColor { error }
        else -> ColorCompat.AcroColor { onSurface }
    }

    /**
     * The result is checked before the direction. A missed incoming call therefore shows the
     * missed icon, not the incoming one. A direction that is neither incoming nor outgoing gets a
     * transparent asset.
     */
    fun getDirectionIcon(result: CallResult, direction: CallDirection) = when {
        result == CallResult.Missed -> AssetRequest.resource(R.drawable.ic_call_missed)
        result == CallResult.Forwarder -> AssetRequest.resource(R.drawable.ic_call_forward)
        direction == CallDirection.Incoming -> AssetRequest.resource(R.drawable.ic_call_incoming)
        direction == CallDirection.Outgoing -> AssetRequest.resource(R.drawable.ic_call_outgoing)
        else -> AssetRequest.getTransparent()
    }

    /**
     * The count is added only when more than one call was missed. For example, ("Alice", 3)
     * becomes "Alice (3)", while a count of 1 or 0 leaves "Alice" unchanged. The result is raw
     * text and is not translated.
     */
    private fun getTitleWithMissedCount(title: String, missed: Int) = TranslationRequest.raw(title + if (missed > 1) " ($missed)" else "")

    data class CallHistorySectionDecoration(
        val title: TranslationRequest,
        val subtitle: TranslationRequest? = null
    ) {
        // Builds a section header from one call time, using the context to format dates in the
        // locale.
        constructor(context: Context, time: ZonedDateTime) : this(
            title = time.truncatedTo(ChronoUnit.DAYS).let { day ->
                if (day.isToday) {
                    TextKey.today.build()
                } else if (day.isYesterday) {
                    TextKey.yesterday.build()
                } else {
                    // Days older than yesterday use the formatted date itself as the title.
                    TemporalString.Date(day).toTranslationRequest(context)
                }
            },
            // Sections titled "today" or "yesterday" also show the date as subtitle
            subtitle = time.truncatedTo(ChronoUnit.DAYS).let { date ->
                if (time.isToday || time.isYesterday) {
                    // The time is truncated to the day first, so the subtitle shows only the date,
                    // with no time of day.
                    TemporalString.Date(date).toTranslationRequest(context)
                } else {
                    // Older sections get no subtitle, because their title is already the date.
                    null
                }
            }
        )
    }
}
