package cz.dorvezo.libsoftphone.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred

/**
 * One-shot receiver that completes [done] and unregisters itself on the first broadcast.
 */
internal class OneShotReceiver(private val done: CompletableDeferred<Unit>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A repeated broadcast leaves done unchanged, since completing twice has no effect.
        done.complete(Unit)
        context.unregisterReceiver(this)
    }
}
