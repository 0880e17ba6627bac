/*
 * A suspend function that ignores its scope and returns a new CallStateMonitor on every call.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope

internal class InitialStateLambda : suspend (CoroutineScope) -> CallStateMonitor {

    override suspend fun invoke(scope: CoroutineScope): CallStateMonitor = CallStateMonitor()
}
