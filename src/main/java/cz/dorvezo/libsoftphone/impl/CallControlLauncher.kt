/*
 * Starts a coroutine in the given call-control scope that runs RecoverAndDisconnectCoroutine bound
 * to that scope; instance offers one shared launcher.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.RecoverAndDisconnectCoroutine
import kotlinx.coroutines.launch

class CallControlLauncher: (CallControlScope) -> Unit {
    override fun invoke(scope: CallControlScope) {
        scope.launch { RecoverAndDisconnectCoroutine(scope).run() }
    }
    companion object {
        val instance = CallControlLauncher()
    }
}
