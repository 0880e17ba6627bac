package cz.dorvezo.libsoftphone.support.lifecycle

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import cz.dorvezo.ali.Log

/**
 * Follows the process lifecycle from the moment the app is created and writes each move between
 * foreground and background to the log. [init] is called once at startup; later calls do nothing.
 */
object LifecycleTracker {

    private val LOG = Log(LifecycleTracker::class.java)

    @Volatile
    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        LOG.debug("Tracking process lifecycle of %s", context.packageName)
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                LOG.info("Application moved to foreground")
            }

            override fun onStop(owner: LifecycleOwner) {
                LOG.info("Application moved to background")
            }
        })
    }
}
