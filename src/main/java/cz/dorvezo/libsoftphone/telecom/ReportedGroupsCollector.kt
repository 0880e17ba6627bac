/*
 * Sends each reportedGroups value to statsReporter as a callManager/reportedGroups message.
 * Because run is declared to return Nothing, it only ends by cancellation or an exception.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.MessageSender

internal class ReportedGroupsCollector(
    private val groupState: TelecomCallManager, private val statsReporter: MessageSender
) {

    suspend fun run(): Nothing = groupState.reportedGroups.collect {
        statsReporter.sendMessage(
            "callManager/reportedGroups", StateSnapshotReporter(it)
        )
    }
}
