/*
 * Fans one shared set of menu providers out to any number of real menu hosts. Attaching a host
 * registers this dispatcher as a provider on it and stores a callback that invalidates that host.
 * The host's menu calls are forwarded to an inner MenuHostHelper, which runs the providers added
 * here. When providers change, the helper calls invalidateMenu, which invalidates every attached
 * host so each rebuilds its menu through this dispatcher. Detaching undoes both the provider
 * registration and the stored callback.
 */
package cz.dorvezo.android.data.screen.ui.menu

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuHost
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.commons.Disposable
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ScreenMenuHostDispatcher : MenuHostDispatcher {
    /**
     * Keys are held weakly so a host that is never detached can still be collected; the callback
     * captures only a weak reference, since a strong one in the value would keep its key alive.
     */
    private val onInvalidateCallbacks = WeakHashMap<MenuHost, () -> Unit>()
    /**
     * Adding or removing a provider here makes the helper call back, which passes the invalidation
     * on to every attached host.
     */
    private val menuHostSink = MenuHostHelper { invalidateMenu() }

    override fun attachHost(menuHost: MenuHost): Disposable {
        // Removing first means that attaching the same host again leaves one registration of this
        // dispatcher rather than two.
        menuHost.removeMenuProvider(this)
        menuHost.addMenuProvider(this)
        val hostRef = WeakReference(menuHost)
        onInvalidateCallbacks[menuHost] = {
            hostRef.get()?.invalidateMenu()
        }

        // Disposing undoes this attach for the given host only.
        return Disposable.fromRunnable { detachHost(menuHost) }
    }

    override fun attachHost(menuHost: MenuHost, owner: LifecycleOwner) {
        // Attaches when the owner reaches ON_CREATE and detaches at ON_DESTROY, so the host's link
        // follows that lifecycle.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                attachHost(menuHost)
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                detachHost(menuHost)
            }
        })
    }

    override fun detachHost(menuHost: MenuHost) {
        menuHost.removeMenuProvider(this)
        onInvalidateCallbacks.remove(menuHost)
    }

    override fun onPrepareMenu(menu: Menu) = menuHostSink.onPrepareMenu(menu)

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = menuHostSink.onCreateMenu(menu, menuInflater)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = menuHostSink.onMenuItemSelected(menuItem)

    override fun onMenuClosed(menu: Menu) = menuHostSink.onMenuClosed(menu)

    override fun addMenuProvider(provider: MenuProvider) = menuHostSink.addMenuProvider(provider)
    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner) =
        menuHostSink.addMenuProvider(provider, owner)

    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State) =
        menuHostSink.addMenuProvider(provider, owner, state)

    override fun removeMenuProvider(provider: MenuProvider) = menuHostSink.removeMenuProvider(provider)

    /**
     * Called by the helper when providers change; each stored callback invalidates its host if it
     * still exists and skips hosts already collected.
     */
    override fun invalidateMenu() {
        onInvalidateCallbacks.forEach { (_, invalidateCallback) -> invalidateCallback() }
    }
}
