package cz.dorvezo.libsoftphone.impl

/**
 * Observes call repository and forwards snapshot messages to reporter.
 */
internal class CallListObserver(
    private val source: CallRepositoryImpl,
    private val reporter: MessageSender
) {
    /**
     * Suspends while collecting; each emitted call list is forwarded as a snapshot.
     */
    suspend fun observe() {
        source.calls.collect(CallListCollector(reporter))
    }
}
