/*
 * Runs action on the handler at once, and each run then schedules the next one after duration.
 */
package cz.dorvezo.commons

import android.os.Handler
import kotlin.time.Duration

fun Handler.repeatEvery(duration: Duration, action: () -> Unit) {
    post(object : Runnable {
        override fun run() {
            action()
            postDelayed(this, duration.inWholeMilliseconds)
        }
    })
}
