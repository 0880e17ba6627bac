package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Result
import cz.dorvezo.ali.belts.BeltJNI
import kotlin.jvm.JvmStatic

/**
 * Bridge to the native call log, where every member is implemented natively. Calls and voice mails
 * have parallel APIs: support checks, fetch result and fetching state, counts, ranges and change
 * streams. Belt-returning functions deliver results over time, while the get functions return the
 * current values. Offset and limit are nullable and passed through unchanged.
 */
object CallLogServiceNative {
    /**
     * @return True if calls are supported. Otherwise false.
     */
    @JNI
    @JvmStatic
    external fun supportsCalls(): Boolean

    /**
     * @return Belt that resolves to call log fetch result.
     */
    @JNI
    @JvmStatic
    external fun observeCallsFetchResult(): BeltJNI<CallLogFetchResultNative>

    /**
     * @return Belt that resolves to call fetching state.
     */
    @JNI
    @JvmStatic
    external fun observeCallsFetching(): BeltJNI<CallLogFetchingStateNative>

    /**
     * @return Current calls count.
     */
    @JNI
    @JvmStatic
    external fun getCallCount(query: CallsQueryNative): Int

    /**
     * @return Call entries.
     */
    @JNI
    @JvmStatic
    external fun getCallRange(offset: Int?, limit: Int?, query: CallsQueryNative): Array<CallLogCallEntryNative>

    /**
     * @return Belt that resolves to call entries.
     */
    @JNI
    @JvmStatic
    external fun observeCallRange(
        offset: Int?,
        limit: Int?,
        query: CallsQueryNative,
    ): BeltJNI<Array<CallLogCallEntryNative>>

    /**
     * @return Belt that emits calls changes.
     */
    @JNI
    @JvmStatic
    external fun observeCallChanges(): BeltJNI<Array<CallLogChangeNative>>

    /**
     * @return True if voice mails are supported. Otherwise false.
     */
    @JNI
    @JvmStatic
    external fun supportsVoiceMails(): Boolean

    /**
     * @return Belt that resolves to voice mail fetch result.
     */
    @JNI
    @JvmStatic
    external fun observeVoiceMailsFetchResult(): BeltJNI<CallLogFetchResultNative>

    /**
     * @return Belt that resolves to voice mail fetching state.
     */
    @JNI
    @JvmStatic
    external fun observeVoiceMailsFetching(): BeltJNI<CallLogFetchingStateNative>

    /**
     * @return Current voice mails count.
     */
    @JNI
    @JvmStatic
    external fun getVoiceMailCount(query: VoiceMailsQueryNative): Int

    /**
     * @return Voice mail entries.
     */
    @JNI
    @JvmStatic
    external fun getVoiceMailRange(
        offset: Int?,
        limit: Int?,
        query: VoiceMailsQueryNative,
    ): Array<CallLogVoiceMailEntryNative>

    /**
     * @return Belt that resolves to voice mail entries.
     */
    @JNI
    @JvmStatic
    external fun observeVoiceMailRange(
        offset: Int?,
        limit: Int?,
        query: VoiceMailsQueryNative,
    ): BeltJNI<Array<CallLogVoiceMailEntryNative>>

    /**
     * @return Belt that emits voice mails changes.
     */
    @JNI
    @JvmStatic
    external fun observeVoiceMailChanges(): BeltJNI<Array<CallLogChangeNative>>

    /**
     * Ask to load another window of past calls.
     */
    @JNI
    @JvmStatic
    external fun loadPastCalls(count: Int)

    /**
     * Ask to load another window of past voice mails.
     */
    @JNI
    @JvmStatic
    external fun loadPastVoiceMails(count: Int)

    /**
     * Ask to mark a voice mail item as read.
     */
    @JNI
    @JvmStatic
    external fun markVoiceMailAsRead(id: Long?, callback: Callback)

    /**
     * Ask to delete a voice mail item.
     */
    @JNI
    @JvmStatic
    external fun deleteVoiceMail(id: Long?, callback: Callback)

    /**
     * Passed to native code, which reports completion of a voice mail request through onComplete.
     * The result's second type parameter is a list of strings.
     */
    @JNI
    fun interface Callback {
        // Annotated so native code can locate and invoke it.
        @JNI
        fun onComplete(result: Result<Void, List<String>>)
    }
}
