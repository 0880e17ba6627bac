/*
 * Acts as the presenter for the history screen and delegates nearly every call to one event
 * history model. That model is registered as the base model and loads all events as soon as the
 * presenter is built. Event changes go to the model as they are. Contact changes and contact
 * source index changes both only refresh streams. The CSV export suspends the caller until the
 * export callback reports a Uri or a failure.
 */
package cz.dorvezo.softphone.history.mvxview

import android.net.Uri

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.history.HistoryGroup
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.model.EventHistoryModel

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

class HistoryFragmentViewPresenter(
    lifecycleOwner: LifecycleOwner
) : BaseHistoryFragmentViewPresenter(lifecycleOwner),
    Listeners.OnEventsChanged, Listeners.OnContactsChanged, Listeners.OnContactSourceIndexChanged {

    /**
     * The model is handed this presenter at construction.
     */
    private val eventHistoryModel = EventHistoryModel(this)

    init {
        // The model is registered with the base presenter before the first full reload starts.
        setBaseModel(eventHistoryModel)
        eventHistoryModel.reloadAllEvents()
    }

    fun getHistoryGroup(position: Int): HistoryGroup? {
        return eventHistoryModel.getHistoryGroup(position)
    }

    override fun onEventsChanged(events: ChangedEvents, streams: ChangedStreams) {
        eventHistoryModel.onEventsChanged(events, streams)
    }

    /**
     * The changed source is ignored, and any contact change refreshes all streams.
     */
    override fun onContactsChanged(source: ContactSourceType) {
        eventHistoryModel.onStreamsUpdated()
    }

    override fun onContactSourceIndexChanged(source: ContactSourceType) {
        eventHistoryModel.onStreamsUpdated()
    }

    fun loadStreams() {
        eventHistoryModel.loadStreams()
    }

    fun deleteAllUnprotectedItems() {
        eventHistoryModel.deleteAllUnprotectedItems()
    }

    fun deleteAllItems() {
        eventHistoryModel.deleteAllItems()
    }

    fun getSelectedGroups(selectedPositions: MutableList<Int>): List<HistoryGroup> {
        return eventHistoryModel.getSelectedGroups(selectedPositions)
    }

    fun deleteUnprotectedSelectedItems(selectedPositions: MutableList<Int>) {
        eventHistoryModel.deleteUnprotectedSelectedItems(selectedPositions)
    }

    fun setStreamLastSeenTimestamp(firstItem: Any?, firstVisibleItem: Int, visibleItemCount: Int) {
        eventHistoryModel.setStreamLastSeenTimestamp(firstItem, firstVisibleItem, visibleItemCount)
    }

    /**
     * The export query is built from the model's current search text and filter, so it selects the
     * same calls the list shows. On failure the coroutine resumes with an exception, so callers
     * see a thrown Throwable rather than a failed Result.
     */
    suspend fun exportCallHistory(): Result<Uri> = suspendCancellableCoroutine { continuation ->
        val eventQuery = CallEventQuery()
        val queryString: CharSequence = eventHistoryModel.getQueryString()
        // An empty search string leaves the remote user pattern null, and any other text is used
        // as the pattern.
        eventQuery.remoteUserPattern = if (queryString.isEmpty()) null else queryString.toString()
        eventHistoryModel.applyFilter(eventQuery)
        HistoryUtil.exportHistoryToCsv(eventQuery, 100, object : Consumer<cz.dorvezo.ali.Result<Uri, Void>> {
            override fun accept(result: cz.dorvezo.ali.Result<Uri, Void>) {
                if (result.isOk) {
                    continuation.resume(Result.success(result.ok!!))
                } else {
                    continuation.resumeWithException(Throwable("Failed to export call history"))
                }
            }
        })
    }
}
