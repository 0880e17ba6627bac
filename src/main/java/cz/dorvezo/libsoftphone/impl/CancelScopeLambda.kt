package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.cancel

// Cancels the scope held by the given reference
internal class CancelScopeLambda(
    private val holder: CallScopeRef,
) {
    operator fun invoke() {
        // Reads holder.scope at call time, so the current scope is cancelled.
        holder.scope.cancel()
    }
}
