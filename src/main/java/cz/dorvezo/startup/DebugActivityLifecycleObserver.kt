/*
 * Sends every activity callback except save-instance-state to one log method. That method writes
 * the activity's short component name, the event, and the startup lifecycle state at that moment.
 */
package cz.dorvezo.startup

import android.app.Activity
import android.os.Bundle

import cz.dorvezo.libsoftphone.internal.process.ComponentNameUtil

/**
 * Logs each activity lifecycle event together with the startup state it happens in.
 */
internal class DebugActivityLifecycleObserver : DefaultActivityLifecycleCallbacks {

    private fun log(activity: Activity, event: String) {
        // Any exception thrown while reading the startup state becomes null, so the event is still
        // logged, with the state shown as null.
        val state = runCatching { Embryo.startupHandler.lifecycle.currentState.name }.getOrNull()
        LOG.debug("${ComponentNameUtil.getSimpleName(activity.componentName)} $event (startup state $state)")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")

    private companion object {
        val LOG = Embryo.createLog(DebugActivityLifecycleObserver::class.java)
    }
}
