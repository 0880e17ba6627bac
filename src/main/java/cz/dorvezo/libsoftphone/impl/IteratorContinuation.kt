package cz.dorvezo.libsoftphone.impl

// Re-enters the display-down handling when its suspension resumes
private class IteratorContinuation(private val owner: DisplayOrientationCallHandler) : suspend () -> Unit {
	override suspend fun invoke() {
		// Always re-enters with false; nothing from the suspension is forwarded.
		owner.handleDisplayDown(false)
	}
}
