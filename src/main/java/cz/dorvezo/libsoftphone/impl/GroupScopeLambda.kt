/*
 * Keeps a coroutine suspended for one created group until it is cancelled, logging the group id on
 * start and, through the finally block, again on stop.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

internal class GroupScopeLambda(
    private val created: CallRepositoryJni.CallChangeEvent.GroupCreated
) {

    internal suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        log.info("Scope for group ${created.groupId} started")
        try {
            awaitCancellation()
        } finally {
            log.info("Scope for group ${created.groupId} stopping")
        }
    }
}
