package cz.dorvezo.android.data.screen.ui

import android.app.Activity
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.android.data.screen.decor.DecorViewControllerImpl
import cz.dorvezo.android.data.screen.routing.LaunchIdRegistry
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry
import cz.dorvezo.android.data.screen.routing.getNavigationTarget
import cz.dorvezo.android.data.screen.routing.getScreenSavedState
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationTarget
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Host fragment for an [AbstractScreen]. Handles Android and Fragment
 * lifecycle and dispatches to the underlying screen.
 */
class ScreenFragment : Fragment(), ScreenWithRouteRecreation {
    private var screenInfo: ScreenInfo? = null
    private var isPrimaryNavigationFragment = false
    // Last reported state of the screen's back press callbacks; forwarded to the activity
    // whenever this fragment is the primary navigation fragment.
    private var fragmentHasEnabledBackPressCallbacks = false
    private var attachInfo: AttachInfo? = null
    // This value keeps track of whether this screen is in the
    // process of re-creating the view for a new route.
    private var isRecreatingForNewRoute = false
    private var viewCreated = false
    // Set when the screen finished while this fragment was not primary; the back stack is popped
    // as soon as the fragment becomes primary again.
    private var popWhenResumed = false

    private data class AttachInfo(
        val launchId: Int,
        val screenFactory: () -> AbstractScreen<out Routes>,
        val screenSavedState: Bundle?,
        val target: NavigationTarget,
        val launchedForResultRequestId: NavigationResultRegistry.RequestId?,
        val requestedOrientation: Int,
    )

    private data class ScreenInfo(
        val screen: AbstractScreen<out Routes>,
        val decorViewController: DecorViewControllerImpl,
        val contentViewOwner: ContentViewHolder,
        val screenWindowFlags: ScreenWindowFlagsImpl,
        val screenOrientation: ScreenOrientationImpl,
    )

    /**
     * Returns the dispatcher of the screen hosted by this fragment.
     */
    val onBackPressedDispatcher: OnBackPressedDispatcher?
        get() = screenInfo?.screen?.onBackPressedDispatcher

    /**
     * Returns the navigation target of the screen hosted by this fragment.
     */
    override val navigationTarget: NavigationTarget
        get() = checkNotNull(attachInfo).target

    override fun onAttach(context: Context) {
        // attachInfo is cleared in onDetach, so a second attach without a detach in between is
        // rejected.
        if (attachInfo != null) throw IllegalStateException("Fragment already attached")
        // The context must be provided by a ScreenActivity owning the fragment.
        if (context !is ScreenActivity) throw IllegalStateException("Hosting activity must be a ScreenActivity")

        val args = requireArguments()
        val launchId = checkNotNull(LaunchIdRegistry.getLaunchIdFromExtras(args)) { "Launch ID argument missing" }
        val screenSavedState = getScreenSavedState(args)
        val navigationTarget = checkNotNull(getNavigationTarget(args, context.classLoader)) { "Route data argument missing" }
        val screenFactory = context.screenDestinationsRegistry.getScreenFactoryForRoute(navigationTarget.route)
        // Built before super.onAttach, so the screen factory and target are ready when onCreate
        // runs.
        attachInfo = AttachInfo(
            launchId = launchId,
            screenFactory = screenFactory,
            screenSavedState = screenSavedState,
            target = navigationTarget,
            launchedForResultRequestId = NavigationResultRegistry.RequestId.fromBundle(navigationTarget.extras),
            requestedOrientation = requireActivity().requestedOrientation,
        )
        super.onAttach(context)
    }

    override fun onDetach() {
        attachInfo = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First try to get the current state from the instance recreation bundle if one is present.
        val currentState = savedInstanceState ?: attachInfo?.screenSavedState
        // A screen that finished inside createScreen has already been destroyed there. screenInfo
        // then stays null, so every later lifecycle and key callback does nothing. This runs
        // before onResume, so finishSelf defers the pop through popWhenResumed.
        screenInfo = createScreen(layoutInflater, currentState)?.takeUnless { it.screen.isFinishing }
            // The screen finished during creation, cancel immediately.
            ?: return finishSelf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewCreated = true
        return screenInfo?.run {
            // Let the decor view draw edge to edge.
            decorViewController.enableEdgeToEdge()
            // Move the view from ContentViewHolder to the DecorViewController.
            val contentView = contentViewOwner.contentView
            // A content view that already has a parent is left where it is. Content set before
            // this point waited in the holder, and from now on the setter in inflateScreen pushes
            // it straight to the decor view.
            if (contentView != null && contentView.parent == null) {
                val contentViewParams = contentViewOwner.contentViewParams
                if (contentViewParams != null) {
                    decorViewController.setContentView(contentView, contentViewParams)
                } else {
                    decorViewController.setContentView(contentView)
                }
            }
            // Move the content sensitive flag from ContentViewHolder to the DecorViewController.
            decorViewController.setContentSensitive(contentViewOwner.isContentSensitive())
            // Return the decor view as the actual view of this fragment.
            decorViewController.decorView
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onStart() {
        // The screen is started, resumed, paused, stopped and destroyed before the fragment's own
        // callback runs.
        screenInfo?.screen?.performStart()
        super.onStart()
    }

    override fun onResume() {
        // The primary flag changes before performResume and before performPause. Window flags and
        // orientation are therefore restored before the screen resumes and released before it
        // pauses.
        onPrimaryNavigationFragmentChanged(true)
        screenInfo?.screen?.performResume()
        super.onResume()
    }

    override fun onPause() {
        onPrimaryNavigationFragmentChanged(false)
        screenInfo?.screen?.performPause()
        super.onPause()
    }

    override fun onStop() {
        screenInfo?.screen?.performStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        screenInfo?.let {
            // Store the screen state into a bundle to be passed to the new instance.
            val currentScreenState = Bundle().also(it.screen::performSaveInstanceState)
            outState.putBundle(KEY_STATE_SCREEN_STATE, currentScreenState)
        }
    }

    override fun onDestroy() {
        screenInfo?.screen?.performDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        screenInfo?.screen?.performConfigurationChanged(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        // onLowMemory carries no level, so the screen receives the most severe trim level.
        screenInfo?.screen?.performTrimMemory(TRIM_MEMORY_COMPLETE)
        super.onLowMemory()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        // This callback gets no Configuration, so null is passed on.
        screenInfo?.screen?.performMultiWindowModeChanged(isInMultiWindowMode, null)
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun onPrimaryNavigationFragmentChanged(isPrimary: Boolean) {
        if (isPrimaryNavigationFragment != isPrimary) {
            isPrimaryNavigationFragment = isPrimary
            // Report the change of this run-time property.
            notifyActivityBackPressCallbacksChanged()
            updateScreenWindowFlags()
            updateScreenOrientation()

            // Pop the screen that finished while it was not primary.
            if (isPrimary && popWhenResumed) {
                (activity as? ScreenActivity)?.let {
                    // Cleared before popping, so a nested primary change caused by popBackStack
                    // cannot pop a second time.
                    popWhenResumed = false
                    it.appNavigator.popBackStack()
                }
            }
        }
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean =
        screenInfo?.screen?.performDispatchKeyEvent(event) ?: false

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        screenInfo?.screen?.performKeyUp(keyCode, event) ?: false

    fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean =
        screenInfo?.screen?.performKeyLongPress(keyCode, event) ?: false

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        screenInfo?.screen?.performKeyDown(keyCode, event) ?: false

    fun deliverNavigationResult() {
        // The result is delivered through the hosting activity's registry, only when this screen was
        // launched for a result.
        val screenActivity = activity as? ScreenActivity ?: return
        // Delivery is skipped entirely when there is no registry or the screen was not launched
        // for a result.
        val resultRegistry = screenActivity.navigationResultRegistry ?: return
        val requestId = attachInfo?.launchedForResultRequestId ?: return
        val resultData = screenInfo?.screen?.resultData
        if (resultData != null) {
            resultRegistry.onResult(requestId, resultData)
        } else {
            // No result data means the request was cancelled.
            resultRegistry.onCancel(requestId)
        }
    }

    private fun createScreen(layoutInflater: LayoutInflater, savedInstanceState: Bundle?): ScreenInfo {
        val activity = requireActivity()
        checkNotNull(attachInfo) { "Fragment not attached" }
        // Create the wrapper for the screen with the content view host.
        val screenInfo = inflateScreen(activity, layoutInflater, savedInstanceState)
        // Call performCreate with savedState of this screen.
        val savedState = savedInstanceState?.getBundle(KEY_STATE_SCREEN_STATE)
        // attachInfo is a var property, so it cannot be smart cast after the check and is read
        // with !! instead.
        screenInfo.screen.performCreate(activity.window, attachInfo!!.target.route, savedState)
        // The screen finished during creation, destroy it right away.
        if (screenInfo.screen.isFinishing) {
            screenInfo.screen.performDestroy()
        }
        return screenInfo
    }

    private fun inflateScreen(activity: Activity, layoutInflater: LayoutInflater, savedInstanceState: Bundle?): ScreenInfo {
        // Create the immutable components.
        val screenFactory = attachInfo!!.screenFactory
        val decorViewController = DecorViewControllerImpl(activity) { _, _ ->
            // Content views are set through the content view holder, nothing to do here.
        }
        val screenWindowFlags = ScreenWindowFlagsImpl(activity.window)
        val screenOrientation = ScreenOrientationImpl(activity)
        // Create the screen.
        val screen = screenFactory()
        // Create the content view holder.
        val contentViewOwner = ContentViewHolder(
            layoutInflater = layoutInflater,
            onContentViewChanged = { view, layoutParams ->
                // The view must not be already present.
                require(view.parent == null) { "View $view already has parent" }
                if (viewCreated) {
                    decorViewController.setContentView(view, layoutParams)
                }
            },
            onContentSensitivityChanged = { sensitive ->
                if (viewCreated) {
                    decorViewController.setContentSensitive(sensitive)
                }
            }
        )
        // Create the events.
        val screenEvents = object : ScreenEvents {
            override fun onHasEnabledBackPressCallbacksChanged(hasEnabledCallbacks: Boolean) {
                // Only changes are forwarded, so repeated reports of the same state never reach
                // the activity.
                if (fragmentHasEnabledBackPressCallbacks != hasEnabledCallbacks) {
                    fragmentHasEnabledBackPressCallbacks = hasEnabledCallbacks
                    notifyActivityBackPressCallbacksChanged()
                }
            }

            override fun finishScreen() {
                // During performCreate the screenInfo property is still null, so a finish
                // requested there is ignored here. onCreate catches that case instead through
                // isFinishing.
                if (screenInfo == null) return
                finishSelf()
            }

            override fun <Result : Any> finishScreenWithResult(result: Result) {
                if (screenInfo == null) return
                finishSelf()
            }

            override fun shouldShowRequestPermissionRationale(permission: String): Boolean =
                this@ScreenFragment.shouldShowRequestPermissionRationale(permission)

            override val isChangingConfigurations: Boolean
                get() = activity.isChangingConfigurations

            override val isRecreatingForNewRoute: Boolean
                get() = this@ScreenFragment.isRecreatingForNewRoute
        }
        // Complete the screen.
        val screenActivity = activity as ScreenActivity
        screen.performAttach(
            context = activity,
            savedInstanceState = savedInstanceState,
            application = activity.application,
            contentViewOwner = contentViewOwner,
            screenEvents = screenEvents,
            decorInsetsController = decorViewController.insetsController,
            activityResultRegistry = screenActivity.activityResultRegistry,
            navigationResultRegistry = screenActivity.navigationResultRegistry,
            layoutInflater = layoutInflater,
            appNavigator = screenActivity.appNavigator,
            debugOverlayRegistry = screenActivity.debugOverlayRegistry,
            pictureInPictureModeDispatcher = screenActivity.pictureInPictureModeDispatcher,
            screenWindowFlags = screenWindowFlags,
            actionModeProvider = activity as ActionModeProvider,
            screenOrientation = screenOrientation,
            clientSideCertificateChooserOwner = activity as ClientSideCertificateChooserOwner,
            launchId = attachInfo!!.launchId,
            viewModelStore = viewModelStore,
            activityViewModelStoreOwner = activity as ViewModelStoreOwner,
            activityViewModelStoreProviderFactory = activity as HasDefaultViewModelProviderFactory,
            generatedComponentManagerHolder = activity as GeneratedComponentManagerHolder,
        )
        return ScreenInfo(screen, decorViewController, contentViewOwner, screenWindowFlags, screenOrientation)
    }

    private fun finishSelf() {
        val activity = activity as? ScreenActivity ?: return
        // Only the primary fragment may pop right away; otherwise the pop is deferred until it becomes primary.
        if (isPrimaryNavigationFragment) {
            activity.appNavigator.popBackStack()
        } else {
            popWhenResumed = true
        }
        // The result is delivered right away, even when the pop itself is deferred.
        deliverNavigationResult()
    }

    private fun notifyActivityBackPressCallbacksChanged() {
        // Only the primary fragment drives the activity's back press handling.
        if (isPrimaryNavigationFragment) {
            (activity as? ScreenActivity)?.onPrimaryFragmentHasEnabledCallbacks(fragmentHasEnabledBackPressCallbacks)
        }
    }

    private fun updateScreenWindowFlags() {
        // Returns when no screen was kept, for example after it finished during onCreate.
        val screenWindowFlags = screenInfo?.screenWindowFlags ?: return
        if (isPrimaryNavigationFragment) {
            screenWindowFlags.restore()
        } else {
            screenWindowFlags.release()
        }
    }

    private fun updateScreenOrientation() {
        val screenOrientation = screenInfo?.screenOrientation ?: return
        if (isPrimaryNavigationFragment) {
            screenOrientation.restore()
        } else {
            screenOrientation.release()
        }
    }

    override fun markRecreatingForNewRoute() {
        // Nothing in this class resets the flag. It stays true for the rest of this instance and
        // is reported through ScreenEvents.isRecreatingForNewRoute.
        isRecreatingForNewRoute = true
    }

    override fun toString(): String {
        val route = attachInfo?.target?.route
        return if (route != null) "${super.toString()} (route=$route)" else super.toString()
    }

    companion object {
        /**
         * The same key writes the screen state in onSaveInstanceState and reads it back in
         * createScreen.
         */
        private const val KEY_STATE_SCREEN_STATE = "dorvezo:screen:state"
    }
}
