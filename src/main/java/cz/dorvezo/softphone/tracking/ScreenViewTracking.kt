package cz.dorvezo.softphone.tracking

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType
import cz.dorvezo.startup.DefaultActivityLifecycleCallbacks
import cz.dorvezo.startup.Embryo

/**
 * Mechanism for tracking activity and fragment transitions.
 */
class ScreenViewTracking(tracking: TrackingService) : FragmentManager.FragmentLifecycleCallbacks(),
    TrackingService by tracking, DefaultActivityLifecycleCallbacks {

    private var enabled = false

    /**
     * Set whether the tracking is enabled
     */
    fun enable(enable : Boolean) {
        // Repeated calls with the same value return early, so the callbacks are never registered
        // twice.
        if (enabled == enable) return
        enabled = enable
        if (enable) {
            Embryo.applicationCtx.registerActivityLifecycleCallbacks(this)
        } else {
            Embryo.applicationCtx.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Registers fragment callbacks for fragment activities and reports the activity screen view
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)
            ?.supportFragmentManager
            ?.registerFragmentLifecycleCallbacks(this,true)

        // Fragment callbacks are registered before this check. An activity changing configuration
        // is not reported as a new screen view.
        if (activity.isChangingConfigurations) return
        activity.localClassName.onScreenView()
    }

    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        // Only the first time the fragment is created
        if (savedInstanceState != null) return
        // The simple class name omits the package, so fragments with the same name in different
        // packages report the same screen.
        val screenName = f.javaClass.simpleName
        screenName.onScreenView()
    }

    /**
     * Submits a screen view event for the given screen name
     */
    private fun String.onScreenView() {
        // The receiver string is the screen name sent with the event.
        val event = TrackingService.Data(TrackingType.ScreenView, this)
        submitData(event)
        LOG.debug("screen view : $this")
    }

    private companion object {
        val LOG = Log(ScreenViewTracking::class.java)
    }
}
