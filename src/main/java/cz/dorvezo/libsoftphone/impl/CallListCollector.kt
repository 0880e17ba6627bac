package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that converts a list of calls into a reporter snapshot message.
 */
internal class CallListCollector(
    private val reporter: MessageSender
) : FlowCollector<List<AndroidCallRepository.Call>> {
    /**
     * Every emitted list, including an empty one, is sent as one snapshot under the "calls" key.
     */
    override suspend fun emit(value: List<AndroidCallRepository.Call>) {
        reporter.sendMessage("calls", CallSnapshotReporter(value))
    }
}
