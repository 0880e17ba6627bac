/*
 * Launches answerAndDisconnect in the given call-control scope and returns without waiting for it.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallControlScope
import kotlinx.coroutines.launch

object ScopeLauncher: (CallControlScope) -> Unit {
    override fun invoke(scope: CallControlScope) {
        scope.launch { with(scope) { answerAndDisconnect() } }
    }
}
