/*
 * Hosts the app's navigation screens in one activity per task and decides, on each launch or new
 * intent, whether to handle it, restart it or pass it on. onCreate checks the intent's flags and
 * signature and compares it with the task's base intent. A process-wide map of live instances per
 * task id lets a duplicate instance hand its intent to the first one and finish. A surviving
 * instance inflates the nav host, registers routes and attaches a real AppNavigator to two lazy
 * navigators under its activityId, and onDestroy detaches them. Picture-in-picture callbacks from
 * the platform are turned into PictureInPictureUiStateCompat values and sent to a dispatcher
 * created early in onCreate.
 */
package cz.dorvezo.android.data.screen.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ActivityManager.AppTask
import android.app.ActivityManager.RecentTaskInfo
import android.app.ActivityOptions.makeBasic
import android.app.PictureInPictureUiState
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.appcompat.view.ActionMode
import androidx.navigation.fragment.NavHostFragment
import cz.dorvezo.android.data.screen.R
import cz.dorvezo.android.data.screen.debug.DebugOverlayRegistry
import cz.dorvezo.android.data.screen.debug.DebugOverlayRegistryImpl
import cz.dorvezo.android.data.screen.debug.DebugOverlayRegistryOwner
import cz.dorvezo.android.data.screen.routing.AppNavController
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.AppNavigatorOwner
import cz.dorvezo.android.data.screen.routing.ComposableDestinationsRegistry
import cz.dorvezo.android.data.screen.routing.LazyAppNavigator
import cz.dorvezo.android.data.screen.routing.NavControllerOwner
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry
import cz.dorvezo.android.data.screen.routing.ResultNavigatorImpl
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.data.screen.routing.ScreenDestinationRegistry
import cz.dorvezo.android.data.screen.routing.getCallSiteName
import cz.dorvezo.android.data.screen.routing.marshall
import cz.dorvezo.android.data.screen.routing.sanitizeFlags
import cz.dorvezo.android.data.screen.routing.verifyIntentFlags
import cz.dorvezo.android.data.screen.routing.verifyIntentSignature
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureMode
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureModeDispatcher
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureModeDispatcherOwner
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureParamsCompat
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat
import cz.dorvezo.android.data.screen.ui.pip.ScreenPictureInPictureModeDispatcher
import cz.dorvezo.android.routes.AndroidTask
import cz.dorvezo.android.routing.NavigationRequest
import dagger.hilt.android.AndroidEntryPoint
import java.util.Optional
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Abstract base that subclasses extend; they may override tryHandleRedirect to deal with intents
 * whose signature check fails.
 */
@AndroidEntryPoint
@Suppress("TooManyFunctions")
abstract class ScreenActivity :
    Hilt_ScreenActivity(),
    DebugOverlayRegistryOwner,
    AppNavigatorOwner,
    ClientSideCertificateChooserOwner,
    PictureInPictureModeDispatcherOwner,
    PictureInPictureMode,
    ActionModeProvider {

    /**
     * Injected navigator that receives the same real navigator as localAppNavigator, keyed by this
     * instance's activityId.
     */
    @Inject
    lateinit var injectableAppNavigator: LazyAppNavigator
    /**
     * Assigned only when onCreate runs to the end; the early-return paths never set it.
     */
    override lateinit var clientSideCertificateChooser: ClientSideCertificateChooser
    private lateinit var appNavController: AppNavController
    private lateinit var navControllerOwner: NavControllerOwner
    private lateinit var _currentAndroidTask: AndroidTask
    /**
     * The task id is captured once in onCreate so that onDestroy removes this instance from the
     * same map entry it joined. Delegates.notNull throws if it is read before onCreate assigns it.
     */
    private var _frozenTaskId by Delegates.notNull<Int>()

    /**
     * Taken from a process-wide counter, so each instance created in the process gets a distinct
     * id: 0, 1, 2 and so on.
     */
    protected val activityId: Int = _nextActivityId.getAndIncrement()

    /**
     * Main-thread handler used to defer intent handover until the current lifecycle callback has
     * returned.
     */
    private val _handler = Handler(Looper.getMainLooper())

    /**
     * Exposed as appNavigator. It gets its real navigator only after onCreate reaches its end.
     */
    private val localAppNavigator = LazyAppNavigator()

    /**
     * Bytes of the last intent accepted, used by onNewIntent to drop an exact repeat.
     */
    private var _lastReceivedIntentBytes: ByteArray? = null

    companion object {
        /**
         * Shared by every instance in the process, which is why activity ids never collide across
         * tasks.
         */
        private val _nextActivityId = AtomicInteger()

        // ScreenActivity instances per task id
        private val _taskActivityStack = mutableMapOf<Int, MutableList<ScreenActivity>>()
    }

    /**
     * Called for intents whose verifyIntentSignature result is null, both at launch (after this
     * activity is finished) and in onNewIntent.
     */
    protected open fun tryHandleRedirect(intent: Intent) {
        // By default, we don't handle redirects in ScreenActivity
    }

    /**
     * Lets subclasses read the call-site name that is carried by an intent.
     */
    protected fun getIntentCallSite(intent: Intent): String? {
        return intent.getCallSiteName()
    }

    /**
     * Only the component and the data URI are compared; extras and flags are ignored. For example,
     * the same component opened with a different data URI does not match, and onCreate restarts
     * the intent.
     */
    private fun baseIntentMatches(
        intent: Intent,
        taskInfo: ActivityManager.RecentTaskInfo,
    ): Boolean = intent.component == taskInfo.baseIntent.component && intent.data == taskInfo.baseIntent.data

    @Suppress("LongMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        // error() throws IllegalStateException, so an activity started without an intent fails
        // immediately.
        val originalIntent = intent
            ?: error("Missing intent for ScreenActivity")

        _frozenTaskId = taskId
        _currentAndroidTask = AndroidTask.fromIntent(originalIntent)
        // Stored so that if the launch intent is redelivered through onNewIntent, it is ignored.
        _lastReceivedIntentBytes = originalIntent.marshall()

        // Track this Activity in the stack of its task
        _taskActivityStack.getOrPut(_frozenTaskId) { mutableListOf() }.add(this)

        // Results are restored before any early return, so the registry state comes back even on
        // paths that finish this instance.
        if (savedInstanceState != null) {
            navigationResultRegistry.restoreState(savedInstanceState)
        }

        // The dispatcher is built before any early return. Without that, PiP callbacks on a
        // finishing instance would find no dispatcher.
        pictureInPictureModeDispatcherImpl = ScreenPictureInPictureModeDispatcher(this, onBackPressedDispatcher)
        lifecycle.addObserver(pictureInPictureModeDispatcherImpl)
        addOnPictureInPictureModeChangedListener(pictureInPictureModeDispatcherImpl)

        // Intents with unexpected flags are restarted with sanitized flags,
        // intents without a valid signature are only offered as redirects.
        val myAppTask = getMyAppTask()
        // Each early-return branch still calls super.onCreate first, because Android throws if an
        // activity's onCreate does not call through to super.
        if (!originalIntent.verifyIntentFlags()) {
            super.onCreate(savedInstanceState)
            // A null task info is treated as the last activity, so the whole task is removed.
            finishAndRemoveTaskIfLast(myAppTask?.taskInfo)
            startActivity(originalIntent.sanitizeFlags(), makeBasic().toBundle())
            return
        }

        // The result wraps the verified intent, and its intent property is what gets compared and
        // routed below.
        val trustedIntent = originalIntent.verifyIntentSignature(this)
        if (trustedIntent == null) {
            super.onCreate(savedInstanceState)
            finishAndRemoveTaskIfLast(myAppTask?.taskInfo)
            tryHandleRedirect(originalIntent)
            return
        }

        // This check runs only when the system lists an app task whose id equals this activity's
        // task id.
        if (myAppTask != null) {
            // If a task for this app is already active, verify if we are opening the same screen again
            if (!baseIntentMatches(trustedIntent.intent, myAppTask.taskInfo)) {
                super.onCreate(savedInstanceState)
                // The current launch is finished, and the intent is started again against the
                // component that the task was created with.
                finishAndRemoveTaskIfLast(myAppTask.taskInfo)
                // Restart the intent targeting the base component of the existing task
                val reuseIntent = originalIntent.apply {
                    component = myAppTask.taskInfo.baseIntent.component
                    _currentAndroidTask.writeToIntent(this)
                }
                // The same makeBasic options are used for every restart in this class.
                startActivity(reuseIntent, makeBasic().toBundle())
                return
            }

            // Ensure there is only 1 ScreenActivity active for a task
            val taskActivities = _taskActivityStack[_frozenTaskId]
            // This instance was just added at the end of the list, so a size above 1 means an
            // earlier instance exists in the same task.
            if (!taskActivities.isNullOrEmpty() && taskActivities.size > 1) {
                // Another ScreenActivity instance for this task was created on top of this one.
                // Finish this Activity and Move existing one to front.
                super.onCreate(savedInstanceState)
                // Only finish() is called here, not finishAndRemoveTask, so the task and the
                // earlier instance stay alive.
                finish()
                myAppTask.moveToFront()

                // Hand the intent over to the existing instance
                _handler.post {
                    // The first element is the earliest live instance of the task; one that is
                    // already finishing is skipped.
                    val existingInstance = taskActivities.firstOrNull()
                    if (existingInstance != null && !existingInstance.isFinishing) {
                        existingInstance.onNewIntent(originalIntent)
                    }
                }
                return
            }
        }

        // Only intents that passed every check above reach the full setup.
        super.onCreate(savedInstanceState)

        // Attached under activityId; onDestroy detaches with the same id.
        resultNavigatorImpl.attachNavigationResultRegistry(activityId, navigationResultRegistry)

        // setIntent(null) avoids passing the current intent to any created fragments
        val originalActivityIntent = intent
        setIntent(null)
        // The layout is inflated while getIntent returns null, per the comment above. The original
        // intent is restored right afterwards so later code still sees it.
        val contentView = View.inflate(this, R.layout.screen_activity_layout, null) as ViewGroup
        setContentView(
            contentView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        setIntent(originalActivityIntent)
        debugOverlayRegistryImpl.attachToView(contentView)

        clientSideCertificateChooser = makeClientSideCertificateChooser(this)
        // The controller is built first. The nav host fragment must already exist in the inflated
        // layout, because the cast to NavHostFragment throws if it is missing.
        appNavController = Router.buildAppNavControllerAndLock().also {
            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
            navControllerOwner = NavControllerOwner(navHostFragment, onBackPressedDispatcher)

            // Routes are registered with the verified launch intent as their starting input.
            it.registerRoutesToNavController(this, navControllerOwner.navController, trustedIntent)
        }

        // Real navigator backed by this Activity, attached to both lazy navigators
        val navigator = object : AppNavigator {
            // Each request is routed with the task read from the launch intent at the start of
            // onCreate.
            override fun navigateTo(navigationRequest: NavigationRequest) {
                appNavController.processNavigationRequest(
                    context = this@ScreenActivity,
                    navController = navControllerOwner.navController,
                    fragmentManager = navControllerOwner.fragmentManager,
                    currentAndroidTask = _currentAndroidTask,
                    navigationRequest = navigationRequest
                )
            }

            // When the owner reports nothing left to pop, the whole task is closed instead.
            override fun popBackStack() {
                if (!navControllerOwner.popBackStack()) {
                    finishAndRemoveTask()
                }
            }

            override fun canPopBackStack(): Boolean {
                // True only if the nav back stack holds an entry below the current one.
                return navControllerOwner.navController.previousBackStackEntry != null
            }
        }

        // The same navigator object is given to both lazy navigators, keyed by this activityId.
        localAppNavigator.attachRealNavigator(activityId, navigator)
        injectableAppNavigator.attachRealNavigator(activityId, navigator)
    }

    /**
     * Intents delivered here go through the same flag and signature checks as in onCreate, plus a
     * check for exact repeats.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // If this Activity is closing already, pass the intent on to the task's first instance
        if (isFinishing) {
            // Posted so that the list is examined after the current callback returns.
            _handler.post {
                _taskActivityStack[_frozenTaskId].apply {
                    if (!isNullOrEmpty()) {
                        val existingInstance = this.firstOrNull()
                        // If this finishing instance is still first in the list, no other instance
                        // can take the intent, so a fresh activity is started with it.
                        if (existingInstance?.activityId == activityId) {
                            // We are the first instance of the task, start a new one with the intent
                            startActivity(intent, makeBasic().toBundle())
                        } else if (existingInstance != null && !existingInstance.isFinishing) {
                            existingInstance.onNewIntent(intent)
                        }
                    }
                }
            }
            return
        }

        // The intent is serialised to bytes so it can be compared with the last one field by
        // field.
        val newIntentBytes = intent.marshall()

        // Compare the intent with the last received one
        val lastReceivedIntentBytes = _lastReceivedIntentBytes
        // A byte-identical repeat is dropped before any verification runs.
        if (lastReceivedIntentBytes != null && newIntentBytes.contentEquals(lastReceivedIntentBytes)) {
            // Ignore repeated intent
            return
        }

        // The bytes are recorded before verification, so a repeat of a rejected intent is also
        // dropped.
        _lastReceivedIntentBytes = newIntentBytes

        // Unlike onCreate, this instance is not finished; a sanitized copy is simply started.
        if (!intent.verifyIntentFlags()) {
            startActivity(intent.sanitizeFlags(), makeBasic().toBundle())
            return
        }

        val trustedIntent = intent.verifyIntentSignature(this)
        if (trustedIntent == null) {
            tryHandleRedirect(intent)
            return
        }

        // Verified intents are handed to the controller built in onCreate, which uses the task
        // captured at creation.
        appNavController.processIntent(
            context = this,
            navController = navControllerOwner.navController,
            fragmentManager = navControllerOwner.fragmentManager,
            currentAndroidTask = _currentAndroidTask,
            intent = trustedIntent
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The registry is written into the bundle before super saves fragment state.
        navigationResultRegistry.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Removal matches by activityId, so other instances in the same task stay in the list.
        _taskActivityStack[_frozenTaskId]?.removeIf { it.activityId == activityId }
        // An empty entry is dropped so that the map holds only tasks with live instances.
        if (_taskActivityStack[_frozenTaskId].isNullOrEmpty()) {
            _taskActivityStack.remove(_frozenTaskId)
        }

        // Detach calls use the same activityId as the attach calls in onCreate.
        resultNavigatorImpl.detachNavigationResultRegistry(activityId = activityId)
        localAppNavigator.detachRealNavigator(activityId = activityId)
        injectableAppNavigator.detachRealNavigator(activityId = activityId)

        super.onDestroy()
    }

    /**
     * Forwards the primary fragment's back-callback state to the owner.
     */
    internal fun onPrimaryFragmentHasEnabledCallbacks(hasEnabledCallbacks: Boolean) = navControllerOwner
        .onPrimaryFragmentHasEnabledCallbacks(
            hasEnabledCallbacks = hasEnabledCallbacks,
        )

    // Need to provide overrides for key events to propagate to the currently visible Fragment
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The elvis binds tighter than ||, so the primary fragment sees the event first. super
        // runs only if the fragment is absent or returns false.
        return navControllerOwner
            .primaryScreenNavigationFragment
            ?.dispatchKeyEvent(event)
            ?: false
            || super.dispatchKeyEvent(event)
    }

    /**
     * Same order as dispatchKeyEvent: the fragment first, then the activity.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return navControllerOwner
            .primaryScreenNavigationFragment
            ?.onKeyUp(keyCode, event)
            ?: false
            || super.onKeyUp(keyCode, event)
    }

    /**
     * Same order: if the fragment returns true, the activity's handling is skipped.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        return navControllerOwner
            .primaryScreenNavigationFragment
            ?.onKeyLongPress(keyCode, event)
            ?: false
            || super.onKeyLongPress(keyCode, event)
    }

    /**
     * Same order: the fragment first, then super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return navControllerOwner
            .primaryScreenNavigationFragment
            ?.onKeyDown(keyCode, event)
            ?: false
            || super.onKeyDown(keyCode, event)
    }

    /*
     * Returns the app task this activity instance runs in, or null if none matches.
     */
    private fun getMyAppTask(): AppTask? = getSystemService(ActivityManager::class.java).appTasks.firstOrNull {
        // TaskInfo.taskId exists only from API 29, so older releases read the deprecated id field.
        @Suppress("DEPRECATION")
        val taskId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            it.taskInfo.id
        } else {
            it.taskInfo.taskId
        }
        // Compared against the running activity's taskId, not _frozenTaskId, because this runs
        // before the frozen id matters.
        taskId == this.taskId
    }

    /**
     * Always returns the local lazy navigator, even before a real navigator is attached.
     */
    override val appNavigator: AppNavigator
        get() = localAppNavigator

    /**
     * Both registries are read from Router when the instance is constructed.
     */
    @VisibleForTesting
    val composableDestinationsRegistry: ComposableDestinationsRegistry = Router.composableDestinationsRegistry

    @VisibleForTesting
    val screenDestinationsRegistry: ScreenDestinationRegistry = Router.screenDestinationsRegistry

    private val debugOverlayRegistryImpl = DebugOverlayRegistryImpl()
    override val debugOverlayRegistry: DebugOverlayRegistry
        get() = debugOverlayRegistryImpl

    override val pictureInPictureModeDispatcher: PictureInPictureModeDispatcher
        get() = pictureInPictureModeDispatcherImpl

    @Inject
    internal lateinit var resultNavigatorImpl: ResultNavigatorImpl
    /**
     * It is built at construction with localAppNavigator, which must already be initialised. It
     * is, because that field is declared above this one.
     */
    internal val navigationResultRegistry = NavigationResultRegistry(localAppNavigator)

    private lateinit var pictureInPictureModeDispatcherImpl: ScreenPictureInPictureModeDispatcher
    /**
     * Always reports true after forwarding the request, if the dispatcher exists.
     */
    override fun onPictureInPictureRequested(): Boolean {
        getPictureInPictureDispatcherSafe().ifPresent { it.onPictureInPictureModeRequested() }
        return true
    }

    /**
     * When the user leaves the app, for example by pressing Home, a PiP request goes to the
     * dispatcher.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        getPictureInPictureDispatcherSafe().ifPresent { it.onPictureInPictureModeRequested() }
    }

    /**
     * Delegates to the compat converter below.
     */
    override fun onPictureInPictureUiStateChanged(pipState: PictureInPictureUiState) =
        onPictureInPictureUiStateChangedCompat(pipState)

    @Deprecated("Deprecated in android.app.Activity")
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // From API 26 the platform calls this from the two-argument callback, which dispatches itself.
        if (Build.VERSION.SDK_INT < VERSION_CODES.O) {
            onPictureInPictureModeChangedCompat(isInPictureInPictureMode)
        }
    }

    /**
     * This is the callback used from API 26 on; the one-argument version dispatches only below API
     * 26.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        onPictureInPictureModeChangedCompat(isInPictureInPictureMode)
    }

    override fun isPictureInPictureModeSupported(): Boolean {
        // Decided by the device feature flag alone.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    override fun enterPictureInPictureMode(params: PictureInPictureParamsCompat) {
        // Any exception from the platform call is discarded, so the caller gets no signal of
        // failure.
        runCatching {
            enterPictureInPictureMode(params.toApiParams())
        }
    }

    override fun closePictureInPictureMode() {
        // The state is read from the platform at call time.
        if (!isInPictureInPictureMode) {
            // don't finish when we're not in PiP, this would actually close the activity
            return
        }
        runCatching {
            finishAndRemoveTask()
        }
    }

    override fun setPictureInPictureParams(params: PictureInPictureParamsCompat) {
        // Unlike enterPictureInPictureMode, exceptions from this call are not caught.
        setPictureInPictureParams(params.toApiParams())
    }

    override fun startSupportActionMode(callback: ActionMode.Callback): ActionMode? {
        // Exposes the AppCompat action mode through ActionModeProvider.
        return super.startSupportActionMode(callback)
    }

    @SuppressLint("NewApi") // we're checking Build.VERSION so safe to use even when linter doesn't understand
    private fun onPictureInPictureUiStateChangedCompat(pipState: PictureInPictureUiState) =
        getPictureInPictureDispatcherSafe().ifPresent {
            // From API 35 the platform state also reports isTransitioningToPip. From API 31 only
            // isStashed is copied. Below API 31 nothing is dispatched.
            if (Build.VERSION.SDK_INT >= VERSION_CODES.VANILLA_ICE_CREAM) {
                it.onPictureInPictureUiStateChanged(
                    PictureInPictureUiStateCompat(
                        isInPictureInPicture = isInPictureInPictureMode,
                        isTransitioningToPip = pipState.isTransitioningToPip,
                        isStashed = pipState.isStashed,
                    )
                )
            } else if (Build.VERSION.SDK_INT >= VERSION_CODES.S) {
                it.onPictureInPictureUiStateChanged(
                    PictureInPictureUiStateCompat(
                        isInPictureInPicture = isInPictureInPictureMode,
                        isTransitioningToPip = false, // not available before API 35
                        isStashed = pipState.isStashed,
                    )
                )
            }
        }

    private fun onPictureInPictureModeChangedCompat(isInPictureInPictureMode: Boolean) =
        getPictureInPictureDispatcherSafe().ifPresent {
            // isClosed is true only when leaving PiP while finishing. For example, a dismissed PiP
            // window gives false && true = true; entering PiP gives false.
            it.onPictureInPictureUiStateChanged(
                PictureInPictureUiStateCompat(
                    isInPictureInPicture = isInPictureInPictureMode,
                    isStashed = false, // reported through onPictureInPictureUiStateChanged
                    isClosed = !isInPictureInPictureMode && isFinishing, // entering to PiP doesn't close activity
                )
            )
        }

    private fun getPictureInPictureDispatcherSafe(): Optional<ScreenPictureInPictureModeDispatcher> {
        // Guards callbacks that arrive before onCreate has assigned the dispatcher.
        return if (!::pictureInPictureModeDispatcherImpl.isInitialized) {
            Optional.empty()
        } else {
            Optional.of(pictureInPictureModeDispatcherImpl)
        }
    }

    /**
     * Finish and remove task if this activity is the last activity in the task.
     * Finish otherwise.
     */
    private fun finishAndRemoveTaskIfLast(taskInfo: RecentTaskInfo?) {
        // In the launch paths, the task info comes from getMyAppTask, which is null when no task
        // matches.
        if (taskInfo == null) {
            finishAndRemoveTask() // no info = assume we are last, finish
        } else if (taskInfo.numActivities <= 1) {
            finishAndRemoveTask() // we are last
        } else {
            finish() // there are other activities in the task, finish
        }
    }
}
