package cz.dorvezo.activity

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcher
import cz.dorvezo.commons.Disposable

/**
 * Exposes an [AppCompatActivity] as a [cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcher]
 * by attaching a [Toolbar] host as the activity's support action bar.
 */
@Suppress("DEPRECATION")
@Deprecated("Use ScreenMenuHostDispatcher instead")
class ActivityMenuHostDispatcher(
    private val activity: AppCompatActivity
) : MenuHostDispatcher, MenuHost {
    /**
     * The delegate is read once here, so every later call goes through that same delegate.
     */
    private val delegate = activity.delegate

    /**
     * The toolbar last set as the support action bar, or null once it has been detached.
     */
    private var attachedToolbar: Toolbar? = null

    override fun attachHost(menuHost: MenuHost): Disposable {
        // Only a Toolbar can become the support action bar. Any other host throws
        // IllegalArgumentException.
        require(menuHost is Toolbar) { "MenuHost must be a Toolbar" }

        delegate.setSupportActionBar(menuHost)
        attachedToolbar = menuHost
        // Disposing the handle calls detachHost with this same toolbar.
        return Disposable.fromRunnable { detachHost(menuHost) }
    }

    override fun attachHost(menuHost: MenuHost, owner: LifecycleOwner) {
        // Attaches on ON_CREATE and detaches on ON_DESTROY. If the owner is already past CREATED,
        // addObserver replays ON_CREATE, so the host is still attached. The observer itself is
        // never removed.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if(event == Lifecycle.Event.ON_CREATE) {
                attachHost(menuHost)
            }
            if(event == Lifecycle.Event.ON_DESTROY) {
                detachHost(menuHost)
            }
        })
    }

    override fun detachHost(menuHost: MenuHost) {
        // The action bar is cleared only while menuHost is the toolbar last attached. Otherwise it is
        // left as it is.
        if (attachedToolbar != null && attachedToolbar === menuHost) {
            delegate.setSupportActionBar(null)
            attachedToolbar = null
        }
    }

    /**
     * This dispatcher adds no items of its own. Items come from the registered providers.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Nothing to do
    }

    /**
     * Returning false leaves selection to the other providers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    /**
     * Providers are registered on the activity, not on the attached toolbar.
     */
    override fun addMenuProvider(provider: MenuProvider) {
        activity.addMenuProvider(provider)
    }
    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner) {
        activity.addMenuProvider(provider, owner)
    }
    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State) {
        activity.addMenuProvider(provider, owner, state)
    }
    override fun removeMenuProvider(provider: MenuProvider) {
        activity.removeMenuProvider(provider)
    }
    override fun invalidateMenu() {
        activity.invalidateMenu()
    }

    companion object {
        /**
         * Static entry point for Java callers.
         */
        @JvmStatic
        fun fromActivity(activity: AppCompatActivity) : MenuHostDispatcher {
            return ActivityMenuHostDispatcher(activity)
        }
    }
}
