/*
 * Lets a capability check hold nested checks and run them as one: flatten expands nested groups
 * depth-first into plain leaf checks, which runEach runs one after another and runAsync runs
 * concurrently.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

import kotlin.reflect.KClass
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

interface CapabilityCheckGroup : CapabilityCheck {
    val checks: List<CapabilityCheck>

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Group(val checks: Array<KClass<out CapabilityCheck>> = [])

    companion object Helpers {
        fun CapabilityCheck.isGroup(): Boolean = this is CapabilityCheckGroup
        fun CapabilityCheck.asGroup(): CapabilityCheckGroup = this as CapabilityCheckGroup

        // Runs leaf checks in order and returns false as soon as onResult returns false, skipping
        // the rest; otherwise it returns true, including for an empty group.
        suspend fun CapabilityCheckGroup.runEach(onResult: suspend (CapabilityCheck, CapabilityCheck.Result) -> Boolean): Boolean {
            flatten().forEach { check ->
                val result = check.run()
                if (!onResult(check, result)) return false
            }
            return true
        }

        suspend fun CapabilityCheckGroup.runAsync(): Map<CapabilityCheck, CapabilityCheck.Result> = coroutineScope {
            // Each leaf check runs in its own coroutine, and the results are awaited afterwards;
            // coroutineScope returns only when all have finished, and equal checks share one map
            // key.
            flatten().associateWith { it }.mapValues {
                async { it.value.run() }
            }.mapValues { (_, job) ->
                job.await()
            }
        }

        fun CapabilityCheckGroup.flatten(): List<CapabilityCheck> {
            return checks.flatMap { c ->
                when (c) {
                    is CapabilityCheckGroup -> c.flatten()
                    else -> listOf(c) // Not a group, a single check
                }
            }
        }

    }
}
