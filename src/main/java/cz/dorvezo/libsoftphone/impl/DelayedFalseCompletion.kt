/*
 * Waits two seconds, then completes the given deferred with false. If the deferred is already
 * completed, it stays unchanged.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal class DelayedFalseCompletion(
	private val deferred: CompletableDeferred<Boolean>
) {

	suspend operator fun invoke() {
		delay(2.seconds)
		deferred.complete(false)
	}
}
