/*
 * Keeps one reporting coroutine per call group, keyed by group id. On each emission of groups it
 * launches reporters for new ids and cancels reporters whose ids have disappeared.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.GroupReporter
import cz.dorvezo.libsoftphone.telecom.TelecomCallManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun callGroupObserverLambda(groupSource: TelecomCallManager) {
    val groupReporters: MutableMap<String, Job> = mutableMapOf()
    groupSource.callRepository.groups.collect { groups ->
        val groupsToAdd = groups.filter { it.id !in groupReporters }
        // Ids that have a reporter but are absent from the current emission.
        val groupIdsToStopReporting = groupReporters.keys - groups.map { it.id }.toSet()

        groupsToAdd.forEach { group ->
            groupReporters[group.id] = groupSource.scope
                .launch { GroupReporter(group, groupSource).report(this) }
        }
        groupIdsToStopReporting.forEach { groupId ->
            groupReporters.remove(groupId)!!.cancel()
        }

        // Consistency comparison; its result is not used
        groupReporters.keys.toSet() == groups.map { it.id }.toSet()
    }
}
