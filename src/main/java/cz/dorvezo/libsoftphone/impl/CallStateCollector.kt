package cz.dorvezo.libsoftphone.impl

/**
 * The holder supplies both the collected state flow and the call id used in each log line.
 */
internal class CallStateCollector(
    private val holder: CallRepositoryImpl.CallImpl,
) {
    /**
     * Logs every call state change; never returns normally, it only ends by cancellation.
     */
    suspend fun collect() {
        holder.callState.collect(CallStateLogger(holder))
    }
}
