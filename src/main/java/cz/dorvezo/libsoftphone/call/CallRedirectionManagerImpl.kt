/*
 * Thin service over the engine's redirect flow: every query and command calls straight into
 * NativeCallRedirection, whose only state is its listener. While the service runs, that listener
 * posts each engine state report to the main thread and passes it to all registered callbacks.
 * Stopping the service clears the listener, so later reports are dropped. Callbacks can be added
 * from any thread, and each returned Disposable removes the callback it was created for.
 */
package cz.dorvezo.libsoftphone.call

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.support.SDKServices
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The redirect flow is kept by the engine; this service forwards the requests and hands the
 * engine's state reports to the registered callbacks on the main thread.
 */
internal class CallRedirectionManagerImpl : ServiceImpl<SDKServices.Service>(), CallRedirectionManager {
    /**
     * CopyOnWriteArrayList lets forEach on the main thread walk a snapshot, so a callback that
     * disposes its registration during delivery does not break the loop.
     */
    private val callbacks = CopyOnWriteArrayList<CallRedirectionManager.OnStateChangedCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onServiceStarted() {
        NativeCallRedirection.listener = { type, state ->
            mainHandler.post { callbacks.forEach { it.onStateChanged(type, state) } }
        }
    }

    override fun onServiceStopped() {
        NativeCallRedirection.listener = null
    }

    /**
     * Only the engine's current flow decides: any flow other than RedirectType.None blocks a new
     * one, whatever its state.
     */
    override fun canInitiateRedirect(): Boolean =
        NativeCallRedirection.getCurrentRedirectFlow() == RedirectType.None

    override fun getRedirectCapabilities(call: CallEvent): RedirectCapabilities =
        NativeCallRedirection.getRedirectCapabilities(call)

    override fun getState(): RedirectState = NativeCallRedirection.getState()

    override fun getCurrentRedirectFlow(): RedirectType = NativeCallRedirection.getCurrentRedirectFlow()

    override fun isAttendedTransferSource(call: CallEvent): Boolean =
        NativeCallRedirection.isAttendedTransferSource(call)

    override fun isAttendedTransferTarget(call: CallEvent): Boolean =
        NativeCallRedirection.isAttendedTransferTarget(call)

    /**
     * The three set-source methods differ only in the RedirectType passed to the engine; for
     * example, setForwardingSource sends Forward.
     */
    override fun setForwardingSource(call: CallEvent) =
        NativeCallRedirection.setSource(RedirectType.Forward, call)

    override fun setBlindTransferSource(call: CallEvent) =
        NativeCallRedirection.setSource(RedirectType.BlindTransfer, call)

    override fun setAttendedTransferSource(call: CallEvent) =
        NativeCallRedirection.setSource(RedirectType.AttendedTransfer, call)

    override fun performAttendedTransfer() = NativeCallRedirection.performAttendedTransfer()

    override fun performAttendedTransferBetween(source: CallEvent, target: CallEvent) =
        NativeCallRedirection.performAttendedTransferBetween(source, target)

    override fun cancelRedirect() = NativeCallRedirection.cancelRedirect()

    override fun registerOnStateChangedCallback(
        callback: CallRedirectionManager.OnStateChangedCallback,
    ): Disposable {
        callbacks += callback
        // Removal is by equals and takes the first match, so a callback registered twice gets two
        // entries, and one dispose removes only one of them.
        return Disposable.fromRunnable { callbacks -= callback }
    }
}

/**
 * The engine's redirect flow.
 */
internal object NativeCallRedirection {
    /**
     * Volatile so that onStateChanged, called from native code, sees the latest value set by the
     * service's start or stop.
     */
    @Volatile
    var listener: ((RedirectType, RedirectState) -> Unit)? = null

    @JvmStatic external fun getRedirectCapabilities(call: CallEvent): RedirectCapabilities
    @JvmStatic external fun getState(): RedirectState
    @JvmStatic external fun getCurrentRedirectFlow(): RedirectType
    @JvmStatic external fun isAttendedTransferSource(call: CallEvent): Boolean
    @JvmStatic external fun isAttendedTransferTarget(call: CallEvent): Boolean
    @JvmStatic external fun setSource(type: RedirectType, call: CallEvent)
    @JvmStatic external fun performAttendedTransfer()
    @JvmStatic external fun performAttendedTransferBetween(source: CallEvent, target: CallEvent)
    @JvmStatic external fun cancelRedirect()

    @JNI
    @JvmStatic
    private fun onStateChanged(type: RedirectType, state: RedirectState) {
        // Does nothing when no listener is set, for example before onServiceStarted or after
        // onServiceStopped.
        listener?.invoke(type, state)
    }
}
