package cz.dorvezo.libsoftphone.impl

// Re-enters the request dispatch when its suspension resumes
private class LookupContinuation(private val owner: ObserverBridge) : suspend () -> Unit {
	override suspend fun invoke() {
		// Always re-enters with null; nothing from the suspension is forwarded.
		(owner::dispatchRequest as suspend (String?) -> Boolean)(null)
	}
}
