/*
 * Keeps one WebViewOwner per tab id alive in a map held by this ViewModel, so a tab's web view
 * survives when the screen showing it is recreated. A screen calls getWebViewOwner to fetch or
 * create the owner, which rebinds the context, components owner and callbacks to that screen and
 * installs the view into the given container. The lifecycle methods forward events to the owner's
 * own lifecycle only while the caller is the tab's current screen. A transient onDestroy just
 * detaches the owner; a final one destroys it and drops it from the map. Clearing the ViewModel
 * destroys every remaining owner.
 */
package cz.dorvezo.softphone.browser

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Log
import cz.dorvezo.browser.WebViewComponentsOwner
import cz.dorvezo.browser.WebViewComponentsOwnerWrapper
import cz.dorvezo.content.SwitchingContextWrapper
import cz.dorvezo.softphone.browser.data.BrowserError
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.Embryo

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class WebFragmentWebViewOwnerRegistryViewModel : ViewModel() {

    companion object {
        private val LOG = Log(WebFragmentWebViewOwnerRegistryViewModel::class.java)
    }

    // Using 'by lazy' to defer the service retrieval until it's first used.
    private val webTabService: WebTabService by lazy {
        Embryo.getService(WebTabService::class.java)
    }

    init {
        // The coroutine suspends until viewModelScope is cancelled when the ViewModel is cleared,
        // so the finally block works as the clear hook.
        viewModelScope.launch {
            try {
                awaitCancellation()
            } finally {
                LOG.debug("ViewModel is being cleared, destroying all WebViewOwners")
                for (callbacks in owners.values) {
                    callbacks.webViewOwner.detachFromContainer()
                    callbacks.lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                }
                owners.clear()
            }
        }
    }

    /**
     * Its state is moved only by events pushed into registry, which gives each owner a lifecycle
     * separate from any screen's.
     */
    private class MutableLifecycleOwner(initialState: Lifecycle.State) : LifecycleOwner {
        val registry: LifecycleRegistry = LifecycleRegistry(this)
        init {
            registry.currentState = initialState
        }
        override val lifecycle: Lifecycle
            get() = registry
    }

    /**
     * Bundles one tab's WebViewOwner with the wrappers and callback fields that let it be moved to
     * a new screen without being rebuilt.
     */
    private class WebViewOwnerWithCallbacks(
        tabId: AndroidTabId,
        initialScreen: GuiAbstractScreen<*>,
        webTabService: WebTabService
    ) {
        // Here we use screen wrappers so that we can replace screen object behind the wrapper
        // without having to replace also the webViewOwner and the context that it created.
        var currentScreen: GuiAbstractScreen<*> = initialScreen
        val switchingContextWrapper = SwitchingContextWrapper(initialScreen)
        val webViewComponentsOwnerWrapper = WebViewComponentsOwnerWrapper(initialScreen)

        val lifecycleOwner = MutableLifecycleOwner(Lifecycle.State.CREATED)
        /**
         * The lambdas read the callback fields at call time, so each switchScreen redirects error
         * and restore notifications without recreating the owner.
         */
        val webViewOwner = WebViewOwner(
            switchingContextWrapper,
            webTabService,
            webViewComponentsOwnerWrapper,
            lifecycleOwner,
            tabId,
            { onReceiveError?.invoke(it) },
            { onConnectionRestored?.invoke() }
        )

        var onReceiveError: ((BrowserError) -> Unit)? = null
        var onConnectionRestored: (() -> Unit)? = null
        /**
         * Makes start and finish of a temporary detach idempotent, so the owner gets each
         * notification once per detach even if both paths call it.
         */
        private var isTemporarilyDetaching: Boolean = false

        fun switchScreen(
            newScreen: GuiAbstractScreen<*>,
            onReceiveError: (BrowserError) -> Unit,
            onConnectionRestored: () -> Unit
        ) {
            currentScreen = newScreen
            switchingContextWrapper.switchContext(newScreen)
            webViewComponentsOwnerWrapper.switchOwner(newScreen)
            this.onReceiveError = onReceiveError
            this.onConnectionRestored = onConnectionRestored
        }

        fun onStartTemporaryDetach(tabId: AndroidTabId) {
            if (!isTemporarilyDetaching) {
                LOG.debug("WebViewOwner for tabId=$tabId is temporarily detaching")
                isTemporarilyDetaching = true
                webViewOwner.onStartTemporaryDetach()
            }
        }

        fun onFinishTemporaryDetach(tabId: AndroidTabId) {
            if (isTemporarilyDetaching) {
                LOG.debug("WebViewOwner for tabId=$tabId is finishing temporary detach")
                isTemporarilyDetaching = false
                webViewOwner.onFinishTemporaryDetach()
            }
        }
    }


    /**
     * Keyed by tab id, with at most one owner per tab; entries leave only through a non-transient
     * onDestroy or the clear hook.
     */
    private val owners = mutableMapOf<AndroidTabId, WebViewOwnerWithCallbacks>()

    internal fun getWebViewOwner(
        tabId: AndroidTabId,
        screen: GuiAbstractScreen<*>,
        container: ViewGroup,
        onReceiveError: (BrowserError) -> Unit,
        onConnectionRestored: () -> Unit
    ): WebViewOwner {
        // Returns the existing owner, or creates one and stores it so later calls for the same tab
        // reuse it.
        val owner = owners[tabId] ?: run {
            LOG.debug("Creating new WebViewOwner for tabId=$tabId, screen=${screen.javaClass.simpleName}")
            WebViewOwnerWithCallbacks(tabId, screen, webTabService).also {
                owners[tabId] = it
            }
        }

        owner.switchScreen(screen, onReceiveError, onConnectionRestored)
        LOG.debug("Installing WebViewOwner for tabId=$tabId, screen=${screen.javaClass.simpleName} to container=${container.javaClass.simpleName}")
        // Ends a temporary detach left by a transient onDestroy before the view is installed into
        // the new container.
        owner.onFinishTemporaryDetach(tabId)
        owner.webViewOwner.installTo(container)
        return owner.webViewOwner
    }

    fun onStart(tabId: AndroidTabId, screen: GuiAbstractScreen<*>) {
        withWebViewOwner(tabId, screen) {
            LOG.debug("WebViewOwner for tabId=$tabId moved to STARTED state")
            // Also ends a pending temporary detach, since start can come before or without a new
            // getWebViewOwner call.
            onFinishTemporaryDetach(tabId)
            lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }

    fun onResume(tabId: AndroidTabId, screen: GuiAbstractScreen<*>) {
        withWebViewOwner(tabId, screen) {
            LOG.debug("WebViewOwner for tabId=$tabId moved to RESUMED state")
            onFinishTemporaryDetach(tabId)
            lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    fun onPause(tabId: AndroidTabId, screen: GuiAbstractScreen<*>) {
        withWebViewOwner(tabId, screen) {
            LOG.debug("WebViewOwner for tabId=$tabId moved to PAUSED state")
            lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    fun onStop(tabId: AndroidTabId, screen: GuiAbstractScreen<*>) {
        withWebViewOwner(tabId, screen) {
            LOG.debug("WebViewOwner for tabId=$tabId moved to STOPPED state")
            lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    /**
     * Example: with isTransient true the owner is detached but stays in owners, so the next
     * getWebViewOwner for this tab reuses it; with false it gets ON_DESTROY and is removed.
     */
    fun onDestroy(tabId: AndroidTabId, screen: GuiAbstractScreen<*>, isTransient: Boolean) {
        val wrapper = owners[tabId] ?: return
        // Uses equals on the screens, so a call from a screen that was already replaced leaves the
        // new screen's owner untouched.
        if (wrapper.currentScreen != screen) return

        if (isTransient) {
            wrapper.onStartTemporaryDetach(tabId)
            wrapper.webViewOwner.detachFromContainer()
        } else {
            LOG.debug("Destroying WebViewOwner for tabId=$tabId")
            wrapper.webViewOwner.detachFromContainer()
            wrapper.lifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            owners.remove(tabId)
        }
    }

    /**
     * Drops events for unknown tabs and events from a screen that is no longer current, such as an
     * old screen stopping after a new one took over.
     */
    private fun withWebViewOwner(tabId: AndroidTabId, screen: GuiAbstractScreen<*>, action: WebViewOwnerWithCallbacks.() -> Unit) {
        val wrapper = owners[tabId] ?: return
        if (wrapper.currentScreen != screen) return
        wrapper.action()
    }
}
