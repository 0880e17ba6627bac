/*
 * Each method hands its arguments to EngineEvents. Loading several ids skips any that load returns
 * null for. The CSV export quotes every field and doubles any quotes inside it, adds the header
 * line whenever headers is non-zero, and reports any failure to the callback as an error carrying
 * null.
 */
package cz.dorvezo.build.engine

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Result
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.callback.ContentProgressCallback
import cz.dorvezo.libsoftphone.callback.NativeHandle
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.EventFetchResult
import cz.dorvezo.libsoftphone.event.history.EventPaging
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult
import cz.dorvezo.libsoftphone.event.history.StreamPaging
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.function.Consumer

/**
 * Engine stand-in (a Robolectric shadow): the engine's event history ([EngineEvents]) - posting, fetching, loading
 * and removing events and streams, and drafts. Attachment content needs a content server, which there is none of:
 * nothing can be downloaded, and progress callbacks are never called. The CSV export writes the matching calls.
 */
@Implements(Instance.Events::class)
class ShadowInstanceEvents {
    companion object {
        @Implementation @JvmStatic fun fetch(query: EventQuery): EventFetchResult = EngineEvents.fetch(query, null)
        @Implementation @JvmStatic fun fetch(query: EventQuery, paging: EventPaging?): EventFetchResult = EngineEvents.fetch(query, paging)
        @Implementation @JvmStatic fun fetch(query: StreamQuery): StreamFetchResult = EngineEvents.fetchStreams(query, null)
        @Implementation @JvmStatic fun fetch(query: StreamQuery, paging: StreamPaging?): StreamFetchResult = EngineEvents.fetchStreams(query, paging)
        @Implementation @JvmStatic fun fetchAllDrafts(): EventFetchResult = EngineEvents.fetchAllDrafts()
        @Implementation @JvmStatic fun fetchDraft(streamKey: String?): Event? = EngineEvents.fetchDraft(streamKey)
        @Implementation @JvmStatic fun saveDraft(event: MessageEvent) = EngineEvents.saveDraft(event)
        @Implementation @JvmStatic fun removeDraft(streamKey: String?) = EngineEvents.removeDraft(streamKey)
        @Implementation @JvmStatic fun load(eventId: Long): Event? = EngineEvents.load(eventId)
        @Implementation @JvmStatic fun load(eventIds: LongArray): Array<Event> = eventIds.toList().mapNotNull { EngineEvents.load(it) }.toTypedArray()
        @Implementation @JvmStatic fun post(event: Event): Int = EngineEvents.post(event)
        @Implementation @JvmStatic fun remove(events: Array<out Event>) = EngineEvents.remove(events.map { it.eventId })
        @Implementation @JvmStatic fun remove(eventIds: LongArray) = EngineEvents.remove(eventIds.toList())
        @Implementation @JvmStatic fun remove(query: EventQuery) = EngineEvents.remove(query)
        @Implementation @JvmStatic fun remove(stream: EventStream) = EngineEvents.removeStream(stream.key)
        @Implementation @JvmStatic fun remove(streamKey: String?) = EngineEvents.removeStream(streamKey)
        @Implementation @JvmStatic fun remove(event: MessageEvent, attachmentId: Long) = EngineEvents.removeAttachment(event, attachmentId)
        /** Parties are matched against contacts by the contacts side; the stream is reported changed. */
        @Implementation @JvmStatic fun matchStreamParties(streamKey: String?) {
            EngineEvents.loadStream(streamKey)?.let { EngineEvents.saveStream(it) }
        }
        @Implementation @JvmStatic fun canDownloadContent(event: MessageEvent?, attachmentId: Long, userIntended: Boolean): Boolean = false
        @Implementation @JvmStatic fun downloadContent(event: MessageEvent, attachmentId: Long, callback: Consumer<AttachmentProgressInfo>?) {}
        @Implementation @JvmStatic fun addContentDownloadProgressCallback(callback: ContentProgressCallback?): NativeHandle = EngineNative.emptyHandle()
        @Implementation @JvmStatic fun addContentUploadProgressCallback(callback: ContentProgressCallback?): NativeHandle = EngineNative.emptyHandle()

        /** Writes the matching calls, one a line (time, direction, result, remote address, duration), under the cache. */
        @Implementation @JvmStatic fun exportToCsv(fileName: String, query: CallEventQuery, headers: Int, callback: Consumer<Result<String, Void>>) {
            val result = runCatching {
                val file = File(AndroidUtil.getContext().cacheDir, fileName)
                val lines = EngineEvents.fetch(query, null).events.filterIsInstance<CallEvent>().map { call ->
                    listOf(call.timestamp.value, call.direction, call.result, call.remoteUser?.transportUri ?: "", call.duration)
                        .joinToString(",") { "\"" + it.toString().replace("\"", "\"\"") + "\"" }
                }
                val header = if (headers != 0) listOf("timestamp,direction,result,remoteUri,duration") else emptyList()
                file.writeText((header + lines).joinToString("\n", postfix = "\n"))
                file.path
            }
            callback.accept(result.fold({ Result.ofOk(it) }, { Result.ofErr(null) }))
        }
    }
}
