package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the coroutine scope of a call; the scope can be replaced, and readers see the current one.
 */
internal class CallScopeRef(var scope: CoroutineScope)
