/*
 * Refreshes on the main thread each period while its tab is selected and defers refreshes while it
 * is not. shouldBeRunning is true while unselected; a tick in that state stops the heartbeat and
 * records a pending refresh, which onSelected runs before restarting. Example: with a 30 s period
 * and the tab unselected at 10 s, the 30 s tick stops the heartbeat, and reselecting at 50 s
 * refreshes at once.
 */
package cz.dorvezo.softphone.browser.data

import android.os.Handler
import android.os.Looper
import cz.dorvezo.commons.Heartbeat
import java.time.Duration

class WebTabRefreshHandler(autoRefreshTimeInSeconds: Int, private val onRefresh: () -> Unit) : AutoCloseable {
    private var shouldBeRunning = true
    private var refreshOnResume = false

    private val heartbeat = Heartbeat<Unit>(Handler(Looper.getMainLooper()), periodic@{
        if (shouldBeRunning) {
            refreshOnResume = true
            stopHeartbeat()
        } else {
            onRefresh()
        }

        true
    }, Duration.ofSeconds(autoRefreshTimeInSeconds.toLong()), Duration.ZERO)

    fun updateAutoRefreshTime(autoRefreshTimeInSeconds: Int) {
        heartbeat.setPeriod(Duration.ofSeconds(autoRefreshTimeInSeconds.toLong()))
    }

    fun onSelected() {
        shouldBeRunning = false

        if (refreshOnResume) {
            onRefresh()
            refreshOnResume = false
        }

        startHeartbeat()
    }

    fun onUnselected() {
        // The heartbeat keeps going here until its next tick stops it.
        shouldBeRunning = true
    }

    fun resetTimer() {
        stopHeartbeat()
        startHeartbeat()
    }

    private fun startHeartbeat() {
        heartbeat.start(Unit)
    }

    private fun stopHeartbeat() {
        heartbeat.stop()
    }

    override fun close() {
        shouldBeRunning = false
        heartbeat.stop()
    }
}
