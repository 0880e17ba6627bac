package cz.dorvezo.commons

import android.os.Handler
import java.time.Duration

/**
 * Runs [beat] on the handler's thread every [period], after [initialDelay], while started. The
 * value given to [start] is passed to each beat; a beat returning false stops the heartbeat.
 */
class Heartbeat<T>(
    private val handler: Handler,
    private val beat: (T) -> Boolean,
    period: Duration,
    private val initialDelay: Duration,
) {
    @Volatile
    private var period: Duration = period

    private var runnable: Runnable? = null

    /**
     * Starts beating with the value, restarting if already running.
     */
    @Synchronized
    fun start(value: T) {
        stop()
        val tick = object : Runnable {
            override fun run() {
                if (runnable !== this) return
                if (beat(value) && runnable === this) {
                    handler.postDelayed(this, period.toMillis().coerceAtLeast(1))
                } else synchronized(this@Heartbeat) {
                    if (runnable === this) runnable = null
                }
            }
        }
        runnable = tick
        handler.postDelayed(tick, initialDelay.toMillis().coerceAtLeast(0))
    }

    @Synchronized
    fun stop() {
        runnable?.let { handler.removeCallbacks(it) }
        runnable = null
    }

    /**
     * Changes the period; it applies from the next beat on.
     */
    fun setPeriod(period: Duration) {
        this.period = period
    }

    val isRunning: Boolean
        get() = runnable != null
}
