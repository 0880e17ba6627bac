/*
 * Keeps the server's calls and voicemails in two lists on the companion, guarded by the
 * companion's lock, with one id counter shared by both kinds, so a call and a voicemail never get
 * the same id. Each observe method opens an EngineBelts belt whose value comes from the matching
 * get method or a fixed answer, and the change streams always carry an empty array.
 */
package cz.dorvezo.build.engine

import cz.dorvezo.ali.Result
import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.softphone.history.calllog.service.jni.CallDirectionNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogCallEntryNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogChangeNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogFetchResultNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogFetchingStateNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogServiceNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallLogVoiceMailEntryNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallResultNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallsQueryNative
import cz.dorvezo.softphone.history.calllog.service.jni.VoiceMailsQueryNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the server call log and voicemail box as the engine holds them after
 * fetching them from the PBX. A test puts the server's entries in with [addCall] and [addVoiceMail]; a log is
 * supported once the server has one. Queries filter by ids, uris, results and read state and page newest first;
 * every fetch is finished (Idle, code 200). Marking a voicemail read and deleting it change the store and answer ok.
 */
@Implements(CallLogServiceNative::class)
class ShadowCallLogServiceNative {
    companion object {
        private val calls = ArrayList<CallLogCallEntryNative>()
        private val voiceMails = ArrayList<CallLogVoiceMailEntryNative>()
        private var nextId = 1L

        fun addCall(uri: String, name: String?, direction: CallDirectionNative, result: CallResultNative, timestamp: Long, duration: Int?): Long =
            synchronized(this) { nextId++.also { calls += create<CallLogCallEntryNative>(it, timestamp, uri, null, name, direction, result, duration, null) } }

        fun addVoiceMail(uri: String, name: String?, mediaUri: String, timestamp: Long, duration: Long): Long =
            synchronized(this) {
                nextId++.also { voiceMails += create<CallLogVoiceMailEntryNative>(it, timestamp, uri, name, mediaUri, false, duration, null, false, "mark", "delete", false, false) }
            }

        private inline fun <reified T> create(vararg args: Any?): T =
            T::class.java.declaredConstructors.single { it.parameterCount == args.size }.apply { isAccessible = true }.newInstance(*args) as T

        @Implementation @JvmStatic fun supportsCalls(): Boolean = synchronized(this) { calls.isNotEmpty() }
        @Implementation @JvmStatic fun supportsVoiceMails(): Boolean = synchronized(this) { voiceMails.isNotEmpty() }
        @Implementation @JvmStatic fun observeCallsFetchResult(): BeltJNI<CallLogFetchResultNative> = fetched()
        @Implementation @JvmStatic fun observeVoiceMailsFetchResult(): BeltJNI<CallLogFetchResultNative> = fetched()
        @Implementation @JvmStatic fun observeCallsFetching(): BeltJNI<CallLogFetchingStateNative> = idle()
        @Implementation @JvmStatic fun observeVoiceMailsFetching(): BeltJNI<CallLogFetchingStateNative> = idle()
        @Implementation @JvmStatic fun getCallCount(query: CallsQueryNative): Int = calls(query).size
        @Implementation @JvmStatic fun getCallRange(offset: Int?, limit: Int?, query: CallsQueryNative): Array<CallLogCallEntryNative> =
            page(calls(query), offset, limit).toTypedArray()
        @Implementation @JvmStatic fun observeCallRange(offset: Int?, limit: Int?, query: CallsQueryNative): BeltJNI<Array<CallLogCallEntryNative>> =
            EngineBelts.open(Array<CallLogCallEntryNative>::class.java) { getCallRange(offset, limit, query) }
        @Implementation @JvmStatic fun getVoiceMailCount(query: VoiceMailsQueryNative): Int = voiceMails(query).size
        @Implementation @JvmStatic fun getVoiceMailRange(offset: Int?, limit: Int?, query: VoiceMailsQueryNative): Array<CallLogVoiceMailEntryNative> =
            page(voiceMails(query), offset, limit).toTypedArray()
        @Implementation @JvmStatic fun observeVoiceMailRange(offset: Int?, limit: Int?, query: VoiceMailsQueryNative): BeltJNI<Array<CallLogVoiceMailEntryNative>> =
            EngineBelts.open(Array<CallLogVoiceMailEntryNative>::class.java) { getVoiceMailRange(offset, limit, query) }
        @Implementation @JvmStatic fun observeCallChanges(): BeltJNI<Array<CallLogChangeNative>> =
            EngineBelts.open(Array<CallLogChangeNative>::class.java) { emptyArray() }
        @Implementation @JvmStatic fun observeVoiceMailChanges(): BeltJNI<Array<CallLogChangeNative>> =
            EngineBelts.open(Array<CallLogChangeNative>::class.java) { emptyArray() }
        /** The whole log is already fetched: there is nothing older to load. */
        @Implementation @JvmStatic fun loadPastCalls(count: Int) {}
        @Implementation @JvmStatic fun loadPastVoiceMails(count: Int) {}

        @Implementation @JvmStatic fun markVoiceMailAsRead(id: Long?, callback: CallLogServiceNative.Callback) {
            synchronized(this) { voiceMails.replaceAll { if (it.id == id) it.copy(isRead = true) else it } }
            callback.onComplete(Result.ofOk(null))
        }

        @Implementation @JvmStatic fun deleteVoiceMail(id: Long?, callback: CallLogServiceNative.Callback) {
            synchronized(this) { voiceMails.removeAll { it.id == id } }
            callback.onComplete(Result.ofOk(null))
        }

        private fun fetched() = EngineBelts.open(CallLogFetchResultNative::class.java) { CallLogFetchResultNative.createSuccess() }
        private fun idle() = EngineBelts.open(CallLogFetchingStateNative::class.java) { CallLogFetchingStateNative.Idle }

        private fun calls(q: CallsQueryNative) = synchronized(this) {
            calls.filter { c -> (q.ids == null || c.id in q.ids!!) && (q.uris == null || c.remoteUri in q.uris!!) && (q.results == null || c.result in q.results!!) }
                .sortedByDescending { it.timestamp }
        }

        private fun voiceMails(q: VoiceMailsQueryNative) = synchronized(this) {
            voiceMails.filter { v -> (q.ids == null || v.id in q.ids!!) && (q.isRead == null || (v.isRead == true) == q.isRead) }
                .sortedByDescending { it.timestamp }
        }

        private fun <T> page(items: List<T>, offset: Int?, limit: Int?): List<T> =
            items.drop(offset ?: 0).let { if (limit != null && limit > 0) it.take(limit) else it }
    }
}
