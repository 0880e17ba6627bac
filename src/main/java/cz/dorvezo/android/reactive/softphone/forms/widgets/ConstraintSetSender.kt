/*
 * Turns a channel and a constraint set into a no-argument callback that offers that set to the
 * channel.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.constraintlayout.compose.ConstraintSet
import kotlinx.coroutines.channels.Channel

private class ConstraintSetSender(
    private val channel: Channel<ConstraintSet>,
    private val constraintSet: ConstraintSet,
) : () -> Unit {

    override fun invoke() {
        // trySend never suspends, and the result of a failed send is discarded.
        channel.trySend(constraintSet)
    }
}
