/*
 * Hosts a screen that is driven from outside: a caller builds it, calls performAttach once to
 * supply the base context and an AttachInfo bundle of collaborators, then drives performCreate,
 * performStart, performResume, performPause, performStop, performDestroy and
 * performSaveInstanceState. Most services (view model stores, result registries, content view,
 * window flags, navigation) are read from attachInfo, so they are only usable after performAttach.
 * The screen keeps its own LifecycleRegistry and SavedStateRegistryController and runs a
 * FragmentController whose fragments follow a second registry, advanced after the screen's own
 * callbacks. Activity-result and navigation-result registrations are queued in a
 * PostAttachRegistry and return launcher wrappers over an AtomicReference that the queued block
 * fills in.
 */
package cz.dorvezo.android.data.screen

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.contextaware.ContextAware
import androidx.activity.contextaware.ContextAwareHelper
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.MainThread
import androidx.core.app.MultiWindowModeChangedInfo
import androidx.core.app.OnMultiWindowModeChangedProvider
import androidx.core.app.OnPictureInPictureModeChangedProvider
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.content.OnConfigurationChangedProvider
import androidx.core.content.OnTrimMemoryProvider
import androidx.core.util.Consumer
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentController
import androidx.fragment.app.FragmentHostCallback
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

import cz.dorvezo.android.data.screen.debug.DebugOverlay
import cz.dorvezo.android.data.screen.debug.DebugOverlayRegistry
import cz.dorvezo.android.data.screen.decor.DecorInsetsController
import cz.dorvezo.android.data.screen.decor.DecorInsetsOwner
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.NavigationResultCallback
import cz.dorvezo.android.data.screen.routing.NavigationResultCaller
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry
import cz.dorvezo.android.data.screen.ui.ActionModeProvider
import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooser
import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooserOwner
import cz.dorvezo.android.data.screen.ui.ContentViewOwner
import cz.dorvezo.android.data.screen.ui.PostAttachRegistry
import cz.dorvezo.android.data.screen.ui.ScreenEvents
import cz.dorvezo.android.data.screen.ui.ScreenOrientation
import cz.dorvezo.android.data.screen.ui.ScreenOrientationOwner
import cz.dorvezo.android.data.screen.ui.ScreenWindowFlags
import cz.dorvezo.android.data.screen.ui.ScreenWindowFlagsOwner
import cz.dorvezo.android.data.screen.ui.SharedPreferencesOwner
import cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcher
import cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcherOwner
import cz.dorvezo.android.data.screen.ui.menu.ScreenMenuHostDispatcher
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureModeDispatcher
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureModeDispatcherOwner
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract

import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponentManagerHolder

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Extends ContextWrapper with a null base, so Context calls have nothing to delegate to until
 * performAttach calls attachBaseContext. Each owner interface is met either by state held here
 * (lifecycle, saved state, listener lists, menu dispatcher, fragments) or by forwarding to
 * attachInfo. Any forwarding member throws UninitializedPropertyAccessException if it is read
 * before attach.
 */
abstract class AbstractScreen<Route : Routes>() :
    ContextWrapper(null),
    ContextAware,
    LifecycleOwner,
    SavedStateRegistryOwner,
    ViewModelStoreOwner,
    OnBackPressedDispatcherOwner,
    ActivityResultRegistryOwner,
    SharedPreferencesOwner,
    HasDefaultViewModelProviderFactory,
    ActivityResultCaller,
    OnConfigurationChangedProvider,
    OnTrimMemoryProvider,
    OnMultiWindowModeChangedProvider,
    PictureInPictureModeDispatcherOwner,
    OnPictureInPictureModeChangedProvider,
    ContentViewOwner,
    DecorInsetsOwner,
    MenuHostDispatcherOwner,
    MenuHost,
    DebugOverlayRegistry,
    NavigationResultCaller,
    ClientSideCertificateChooserOwner,
    ScreenWindowFlagsOwner,
    ScreenOrientationOwner,
    ActionModeProvider,
    GeneratedComponentManagerHolder {

    /**
     * Main-thread handler; it is passed to the fragment host as the handler that fragment work is
     * posted to.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * A fresh object per instance; equals and hashCode compare only this token, so two screens are
     * equal only when they are the same instance.
     */
    val instanceToken = Any()

    /**
     * Set to true by either finish method and never cleared in this class. Once true, further
     * finish calls return early and onShouldSaveFragmentState answers false.
     */
    internal var isFinishing = false
        private set

    /**
     * Holds the value given to finishWithResult. It stays set until performDestroy clears it.
     */
    internal var resultData: Any? = null
        private set

    val application: Application get() = attachInfo.application

    val layoutInflater get() = attachInfo.layoutInflater

    val appNavigator get() = attachInfo.appNavigator

    val componentName get() = attachInfo.componentName

    val isChangingConfigurations get() = attachInfo.screenEvents.isChangingConfigurations

    val isRecreatingForNewRoute get() = attachInfo.screenEvents.isRecreatingForNewRoute

    /**
     * The first lambda runs when back is pressed and no enabled callback handles it, so an
     * unhandled back press finishes the screen without a result. The second lambda reports to
     * screenEvents whenever the presence of enabled callbacks changes.
     */
    override val onBackPressedDispatcher = OnBackPressedDispatcher({ finishWithoutResult() }) { hasEnabledCallbacks ->
        attachInfo.screenEvents.onHasEnabledBackPressCallbacksChanged(hasEnabledCallbacks)
    }

    /**
     * Created here per screen rather than taken from attachInfo. Both the screen's MenuHost
     * methods and the fragment host's forward to this one instance.
     */
    override val menuHostDispatcher: MenuHostDispatcher = ScreenMenuHostDispatcher()

    override val activityResultRegistry get() = attachInfo.activityResultRegistry

    override val viewModelStore get() = attachInfo.viewModelStore

    /**
     * This store comes from the activity-level owner supplied at attach; it is separate from
     * viewModelStore, which is also supplied at attach. Fragment.activityViewModels uses it.
     */
    val activityViewModelStore get() = attachInfo.activityViewModelStoreOwner.viewModelStore

    override val pictureInPictureModeDispatcher
        get() = attachInfo.pictureInPictureModeDispatcher

    override val screenWindowFlags
        get() = attachInfo.screenWindowFlags

    override val screenOrientation
        get() = attachInfo.screenOrientation

    /**
     * The file name is derived from componentName.className, which performAttach sets to the
     * concrete subclass name. For a subclass a.b.HomeScreen the file is
     * "a.b.HomeScreen_preferences". The context used is the attach context, not this wrapper.
     */
    @Suppress("DEPRECATION")
    override fun getPreferences(
        mode: Int,
    ) = attachInfo.context.getSharedPreferences("${componentName.className}_preferences", mode)

    /**
     * Drives the screen's own lifecycle; the perform methods move it around the subclass hooks.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * A separate registry used as the fragment host's lifecycle. It is moved after the screen's
     * callbacks on the way up and after the fragment dispatch on the way down, so fragments trail
     * the screen.
     */
    private val fragmentLifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * The controller must be attached (performAttach) before performRestore in performCreate, and
     * it is attached while the lifecycle is still INITIALIZED.
     */
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    override val savedStateRegistry get() = savedStateRegistryController.savedStateRegistry

    /**
     * Built on first access and cached. It needs application and componentManager(), both from
     * attachInfo, so the first read must come after performAttach; requireNotNull throws
     * IllegalArgumentException if the holder returns no component manager. The Hilt factory wraps
     * a SavedStateViewModelFactory that covers view models Hilt does not provide.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory by lazy {
        val delegateFactory = SavedStateViewModelFactory(application, this)
        val entryPoint = EntryPoints.get(
            requireNotNull(componentManager()),
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint::class.java,
        )
        HiltViewModelFactory(
            entryPoint.viewModelKeys,
            delegateFactory,
            entryPoint.viewModelComponentBuilder,
        )
    }

    /**
     * Supplies the application, saved-state owner and store owner keys that SavedStateHandle
     * creation reads; this screen serves as both owners. Cached after the first read.
     */
    override val defaultViewModelCreationExtras: CreationExtras by lazy {
        MutableCreationExtras().also {
            it[APPLICATION_KEY] = application
            it[SAVED_STATE_REGISTRY_OWNER_KEY] = this@AbstractScreen
            it[VIEW_MODEL_STORE_OWNER_KEY] = this@AbstractScreen
        }
    }

    /**
     * Activity-level factory and extras (here and on the next property), used together with
     * activityViewModelStore by Fragment.activityViewModels.
     */
    val activityViewModelProviderFactory get() = attachInfo.activityViewModelStoreProviderFactory.defaultViewModelProviderFactory

    val activityViewModelCreationExtras get() = attachInfo.activityViewModelStoreProviderFactory.defaultViewModelCreationExtras

    /**
     * Listeners added here run when performCreate dispatches the context; performDestroy clears it
     * again.
     */
    private val contextAwareHelper = ContextAwareHelper()

    /**
     * Copy-on-write lists, so a listener may add or remove listeners while a dispatch loop
     * iterates a snapshot without a ConcurrentModificationException.
     */
    private val onConfigurationChangedListeners = CopyOnWriteArrayList<Consumer<Configuration>>()

    private val onTrimMemoryListeners = CopyOnWriteArrayList<Consumer<Int>>()

    private val onMultiWindowModeChangedListeners = CopyOnWriteArrayList<Consumer<MultiWindowModeChangedInfo>>()

    /**
     * Queue for blocks that need attachInfo; its performAttach is the last step of this class's
     * performAttach.
     */
    private val onPostAttachListeners = PostAttachRegistry()

    /**
     * Starts at 0 and is incremented once per navigation registration when its queued block runs.
     * With launchId 7, the first two registrations get request ids (7, 0) and (7, 1).
     */
    private val nextLocalNavigationRequestId = AtomicInteger()

    /**
     * Generates activity-result keys and is saved to and restored from the instance-state bundle.
     */
    private val activityResultKeyRegistry = ActivityResultKeyRegistry()

    /**
     * Null until performCreate; the fragment host reads it to answer window-animation and has-view
     * queries.
     */
    private var window: Window? = null

    /**
     * A getter, so it is fine that fragmentController is declared below it; reading it during
     * construction before fragmentController is set would fail.
     */
    val supportFragmentManager get() = fragmentController.supportFragmentManager

    /**
     * Fragment host bridge. Apart from its lifecycle, which is fragmentLifecycleRegistry, every
     * member forwards to the screen. The 0 is the window-animations value given to the host
     * callback. Kotlin runs initializers in order, so onBackPressedDispatcher and
     * savedStateRegistryController must stay declared above this property: the values captured
     * below would otherwise be null.
     */
    private val fragmentController = FragmentController.createController(
        object : FragmentHostCallback<AbstractScreen<*>>(this, handler, 0),
            OnConfigurationChangedProvider,
            OnTrimMemoryProvider,
            OnMultiWindowModeChangedProvider,
            OnPictureInPictureModeChangedProvider,
            ViewModelStoreOwner,
            OnBackPressedDispatcherOwner,
            SavedStateRegistryOwner,
            FragmentOnAttachListener,
            ActivityResultRegistryOwner,
            MenuHost,
            ActionModeProvider {

            override val lifecycle: Lifecycle = fragmentLifecycleRegistry

            override val viewModelStore: ViewModelStore
                get() = this@AbstractScreen.viewModelStore

            // Captured once at construction, unlike viewModelStore, which is read on each access.
            override val onBackPressedDispatcher: OnBackPressedDispatcher = this@AbstractScreen.onBackPressedDispatcher

            override val savedStateRegistry: SavedStateRegistry = this@AbstractScreen.savedStateRegistry

            // Read from attachInfo on each access, so fragments can only use it after attach.
            override val activityResultRegistry: ActivityResultRegistry
                get() = attachInfo.activityResultRegistry

            override fun onGetHost() = this@AbstractScreen

            override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
                this@AbstractScreen.onAttachFragment(fragment)
            }

            // True only after performCreate has stored a window; before that, fragments are told
            // there are no window animations.
            override fun onHasWindowAnimations() = this@AbstractScreen.window != null

            override fun onGetWindowAnimations() = this@AbstractScreen.window?.attributes?.windowAnimations ?: 0

            override fun onFindViewById(id: Int) = this@AbstractScreen.findViewById<View>(id)

            // peekDecorView does not create the decor view, so this stays false until something
            // else has created it.
            override fun onHasView() = this@AbstractScreen.window?.peekDecorView() != null

            override fun onGetLayoutInflater(): LayoutInflater {
                // Fragments get a clone of the inflater bound to this screen.
                return this@AbstractScreen.layoutInflater.cloneInContext(this@AbstractScreen)
            }

            override fun startSupportActionMode(callback: androidx.appcompat.view.ActionMode.Callback) =
                this@AbstractScreen.startSupportActionMode(callback)

            // The old options-menu invalidation is routed into the MenuHost path, which ends at
            // menuHostDispatcher.
            override fun onSupportInvalidateOptionsMenu() {
                invalidateMenu()
            }

            override fun invalidateMenu() {
                this@AbstractScreen.menuHostDispatcher.invalidateMenu()
            }

            override fun addMenuProvider(provider: MenuProvider) {
                this@AbstractScreen.menuHostDispatcher.addMenuProvider(provider)
            }

            override fun addMenuProvider(
                provider: MenuProvider,
                owner: LifecycleOwner,
            ) {
                this@AbstractScreen.menuHostDispatcher.addMenuProvider(provider, owner)
            }

            override fun addMenuProvider(
                provider: MenuProvider,
                owner: LifecycleOwner,
                state: Lifecycle.State,
            ) {
                this@AbstractScreen.menuHostDispatcher.addMenuProvider(provider, owner, state)
            }

            override fun removeMenuProvider(provider: MenuProvider) {
                this@AbstractScreen.menuHostDispatcher.removeMenuProvider(provider)
            }

            override fun addOnConfigurationChangedListener(listener: Consumer<Configuration>) {
                this@AbstractScreen.addOnConfigurationChangedListener(listener)
            }

            override fun removeOnConfigurationChangedListener(
                listener: Consumer<Configuration>,
            ) {
                this@AbstractScreen.removeOnConfigurationChangedListener(listener)
            }

            override fun addOnTrimMemoryListener(listener: Consumer<Int>) {
                this@AbstractScreen.addOnTrimMemoryListener(listener)
            }

            override fun removeOnTrimMemoryListener(listener: Consumer<Int>) {
                this@AbstractScreen.removeOnTrimMemoryListener(listener)
            }

            override fun addOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>) {
                this@AbstractScreen.addOnMultiWindowModeChangedListener(listener)
            }

            override fun removeOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>) {
                this@AbstractScreen.removeOnMultiWindowModeChangedListener(listener)
            }

            override fun addOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>) {
                this@AbstractScreen.pictureInPictureModeDispatcher.addOnPictureInPictureModeChangedListener(listener)
            }

            override fun removeOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>) {
                this@AbstractScreen.pictureInPictureModeDispatcher.removeOnPictureInPictureModeChangedListener(listener)
            }

            override fun onShouldShowRequestPermissionRationale(permission: String) =
                this@AbstractScreen.shouldShowRequestPermissionRationale(permission)

            // Once the screen is finishing, fragment state is not saved, because it will not be
            // restored.
            override fun onShouldSaveFragmentState(fragment: Fragment) = !isFinishing
        },
    )

    init {
        // Move the fragments back to the created state before the state gets saved.
        savedStateRegistry.registerSavedStateProvider(
            FRAGMENT_LIFECYCLE_TAG,
        ) {
            // This provider's bundle is built inside savedStateRegistryController.performSave, so
            // fragments are moved down to CREATED and the fragment registry gets ON_STOP during
            // performSaveInstanceState. The empty Bundle is stored only because a provider must
            // return one.
            markFragmentsCreated()
            fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            Bundle()
        }

        // Reset the saved-state flag of the fragments on configuration changes.
        addOnConfigurationChangedListener {
            // noteStateNotSaved allows fragment transactions to commit again after state was
            // saved.
            fragmentController.noteStateNotSaved()
        }

        // Attach the fragment host once the context is available.
        addOnContextAvailableListener {
            // This runs from dispatchOnContextAvailable in performCreate, before the subclass
            // onCreate, so the fragment manager is attached with no parent fragment by the time
            // onCreate uses it.
            fragmentController.attachHost(null)
        }
    }

    /**
     * Final so that only performAttach sets the base; ContextWrapper throws IllegalStateException
     * if a base is already set, so performAttach can succeed only once per instance.
     */
    final override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    /**
     * The steps run in this order: base context, AttachInfo, restored result keys, saved-state
     * attach, SavedStateHandle support, then the queued post-attach blocks. Each step depends on
     * the ones before it.
     */
    internal fun performAttach(
        context: Context,
        savedInstanceState: Bundle?,
        application: Application,
        contentViewOwner: ContentViewOwner,
        screenEvents: ScreenEvents,
        decorInsetsController: DecorInsetsController,
        activityResultRegistry: ActivityResultRegistry,
        navigationResultRegistry: NavigationResultRegistry,
        layoutInflater: LayoutInflater,
        appNavigator: AppNavigator,
        debugOverlayRegistry: DebugOverlayRegistry,
        pictureInPictureModeDispatcher: PictureInPictureModeDispatcher,
        screenWindowFlags: ScreenWindowFlags,
        actionModeProvider: ActionModeProvider,
        screenOrientation: ScreenOrientation,
        clientSideCertificateChooserOwner: ClientSideCertificateChooserOwner,
        launchId: Int,
        viewModelStore: ViewModelStore,
        activityViewModelStoreOwner: ViewModelStoreOwner,
        activityViewModelStoreProviderFactory: HasDefaultViewModelProviderFactory,
        generatedComponentManagerHolder: GeneratedComponentManagerHolder,
    ) {
        attachBaseContext(context)

        // Uses the concrete subclass name, so each screen type gets its own component name, and
        // with it its own preferences file.
        val componentName = ComponentName(context.packageName, this::class.java.name)
        attachInfo = AttachInfo(
            context = context,
            application = application,
            contentViewOwner = contentViewOwner,
            screenEvents = screenEvents,
            decorInsetsController = decorInsetsController,
            activityResultRegistry = activityResultRegistry,
            navigationResultRegistry = navigationResultRegistry,
            layoutInflater = layoutInflater,
            appNavigator = appNavigator,
            debugOverlayRegistry = debugOverlayRegistry,
            pictureInPictureModeDispatcher = pictureInPictureModeDispatcher,
            screenWindowFlags = screenWindowFlags,
            actionModeProvider = actionModeProvider,
            screenOrientation = screenOrientation,
            clientSideCertificateChooserOwner = clientSideCertificateChooserOwner,
            launchId = launchId,
            componentName = componentName,
            viewModelStore = viewModelStore,
            activityViewModelStoreOwner = activityViewModelStoreOwner,
            activityViewModelStoreProviderFactory = activityViewModelStoreProviderFactory,
            generatedComponentManagerHolder = generatedComponentManagerHolder,
        )

        // Restored before the queued registrations run at the end of this method, so key
        // generation in those blocks starts from the restored state.
        activityResultKeyRegistry.restoreInstanceState(savedInstanceState)

        savedStateRegistryController.performAttach()

        // Needs the registry attached on the line above and a lifecycle still at INITIALIZED or
        // CREATED; here it is INITIALIZED.
        enableSavedStateHandles()

        // Last, so queued registration blocks see attachInfo, the restored keys and an attached
        // registry.
        onPostAttachListeners.performAttach()
    }

    internal fun performCreate(
        window: Window,
        routeData: Routes,
        savedInstanceState: Bundle?,
    ) {
        this.window = window

        // Restore has to precede the context listeners and onCreate so that code consuming
        // restored state there finds it.
        savedStateRegistryController.performRestore(savedInstanceState)

        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        // Runs context listeners, including the one from init that attaches the fragment host.
        contextAwareHelper.dispatchOnContextAvailable(this)
        // The cast is unchecked because of erasure, so no type check happens at this line; a route
        // of the wrong type fails only where the subclass uses it.
        @Suppress("UNCHECKED_CAST")
        onCreate(routeData as Route, savedInstanceState)
        // Setting the state directly moves observers to CREATED, and they receive ON_CREATE after
        // the subclass's onCreate has run.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        // Fragments are created only after the screen's own onCreate, and activity-created is
        // dispatched right after.
        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fragmentController.dispatchCreate()

        fragmentController.dispatchActivityCreated()
    }

    internal fun performStart() {
        // Cleared first so that fragment transactions committed in onStart are not rejected as
        // happening after state save.
        fragmentController.noteStateNotSaved()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        onStart()
        // Runs transactions queued during onStart before fragments are started.
        fragmentController.execPendingActions()

        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        fragmentController.dispatchStart()
    }

    internal fun performResume() {
        fragmentController.noteStateNotSaved()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        onResume()
        // Same order as performStart; onResumeFragments runs only after the fragments are resumed.
        fragmentController.execPendingActions()

        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fragmentController.dispatchResume()
        onResumeFragments()
    }

    internal fun performPause() {
        // On the way down the subclass hook runs before the lifecycle event, the reverse of start
        // and resume, and fragments follow the screen.
        onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

        fragmentController.dispatchPause()
        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    internal fun performStop() {
        onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        // Forces started fragments and their views to CREATED before the controller stops them.
        markFragmentsCreated()
        fragmentController.dispatchStop()
        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    internal fun performDestroy() {
        onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        // After this, peekAvailableContext returns null. The store cleared next is the one
        // supplied at attach, and it is cleared before the fragments are destroyed.
        contextAwareHelper.clearAvailableContext()
        viewModelStore.clear()

        fragmentController.dispatchDestroy()
        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        resultData = null
    }

    internal fun performSaveInstanceState(outState: Bundle) {
        // The result keys are written to the bundle first. performSave then triggers the fragment
        // provider from init, and the following ON_STOP on the fragment registry is a no-op if the
        // provider already moved it. onSaveInstanceState writes into the same bundle last, outside
        // the SavedStateRegistry's entry.
        activityResultKeyRegistry.saveInstanceState(outState)

        savedStateRegistryController.performSave(outState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        onSaveInstanceState(outState)
    }

    internal fun performConfigurationChanged(newConfig: Configuration) {
        onConfigurationChangedListeners.forEach { it.accept(newConfig) }
    }

    internal fun performTrimMemory(level: Int) {
        onTrimMemoryListeners.forEach { it.accept(level) }
    }

    /**
     * A null configuration selects the single-argument info constructor; otherwise the new
     * configuration is passed along.
     */
    internal fun performMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        for (listener in onMultiWindowModeChangedListeners) {
            listener.accept(
                if (newConfig == null) {
                    MultiWindowModeChangedInfo(isInMultiWindowMode)
                } else {
                    MultiWindowModeChangedInfo(isInMultiWindowMode, newConfig)
                },
            )
        }
    }

    /**
     * These four forward host key events to the protected hooks, which return false (not handled)
     * unless a subclass overrides them.
     */
    internal fun performDispatchKeyEvent(event: KeyEvent) = dispatchKeyEvent(event)

    internal fun performKeyUp(keyCode: Int, event: KeyEvent) = onKeyUp(keyCode, event)

    internal fun performKeyLongPress(keyCode: Int, event: KeyEvent) = onKeyLongPress(keyCode, event)

    internal fun performKeyDown(keyCode: Int, event: KeyEvent) = onKeyDown(keyCode, event)

    /**
     * Allows reacting to key input.
     *
     * @see Window.Callback.dispatchKeyEvent
     */
    protected open fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    /**
     * Reacts to a fragment that is being attached.
     *
     * There can be multiple fragments attached to a screen
     *
     * @param fragment the attached fragment
     */
    protected open fun onAttachFragment(fragment: Fragment): Unit = Unit

    /**
     * Invoked when the screen is created.
     *
     * @param routeData the route data that started the screen
     * @param savedInstanceState the state of the screen, or null if there is no previous state saved
     */
    protected open fun onCreate(routeData: Route, savedInstanceState: Bundle?): Unit = Unit

    /**
     * Invoked when the screen is being destroyed.
     */
    protected open fun onDestroy(): Unit = Unit

    /**
     * Allows reacting to key input.
     *
     * @see Window.Callback.dispatchKeyEvent
     */
    protected open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    /**
     * Allows reacting to key input.
     *
     * @see Window.Callback.dispatchKeyEvent
     */
    protected open fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean = false

    /**
     * Allows reacting to key input.
     *
     * @see Window.Callback.dispatchKeyEvent
     */
    protected open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = false

    /**
     * Invoked when the screen is no longer in the foreground.
     *
     * @see onResume
     */
    protected open fun onPause(): Unit = Unit

    /**
     * Invoked when the screen has reached a state where it can be interacted with,
     * it is now in the foreground.
     *
     * @see onPause
     */
    protected open fun onResume(): Unit = Unit

    /**
     * Invoked after the fragments of the screen have been resumed.
     *
     * @see onResume
     */
    protected open fun onResumeFragments(): Unit = Unit

    /**
     * Allows storing the state of the screen for later recreation.
     *
     * @param outState the save state data that gets passed back to [performCreate]
     */
    protected open fun onSaveInstanceState(outState: Bundle): Unit = Unit

    /**
     * Invoked when the screen becomes visible.
     *
     * @see onStop
     */
    protected open fun onStart(): Unit = Unit

    /**
     * Invoked when the screen is no longer visible.
     *
     * @see onStart
     */
    protected open fun onStop(): Unit = Unit

    final override fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        contextAwareHelper.addOnContextAvailableListener(listener)
    }

    final override fun peekAvailableContext() = contextAwareHelper.peekAvailableContext()

    final override fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        contextAwareHelper.removeOnContextAvailableListener(listener)
    }

    /**
     * Duplicates are not filtered: adding the same listener twice makes it run twice per dispatch,
     * and one removal drops only one copy. The same holds for the trim-memory and multi-window
     * lists.
     */
    final override fun addOnConfigurationChangedListener(listener: Consumer<Configuration>) {
        onConfigurationChangedListeners += listener
    }

    final override fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>) {
        onConfigurationChangedListeners -= listener
    }

    final override fun addOnTrimMemoryListener(listener: Consumer<Int>) {
        onTrimMemoryListeners += listener
    }

    final override fun removeOnTrimMemoryListener(listener: Consumer<Int>) {
        onTrimMemoryListeners -= listener
    }

    final override fun addOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>) {
        onMultiWindowModeChangedListeners += listener
    }

    final override fun removeOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>) {
        onMultiWindowModeChangedListeners -= listener
    }

    /**
     * Answered by screenEvents; the fragment host uses this method for its permission-rationale
     * query.
     */
    fun shouldShowRequestPermissionRationale(permission: String) = attachInfo.screenEvents.shouldShowRequestPermissionRationale(permission)

    override fun invalidateMenu() {
        menuHostDispatcher.invalidateMenu()
    }

    override fun addMenuProvider(provider: MenuProvider) {
        menuHostDispatcher.addMenuProvider(provider)
    }

    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner) {
        menuHostDispatcher.addMenuProvider(provider, owner)
    }

    override fun addMenuProvider(provider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State) {
        menuHostDispatcher.addMenuProvider(provider, owner, state)
    }

    override fun removeMenuProvider(provider: MenuProvider) {
        menuHostDispatcher.removeMenuProvider(provider)
    }

    /**
     * Goes through the dispatcher from attachInfo, so it throws before attach, unlike the
     * configuration and trim-memory listener methods, which only touch local lists.
     */
    override fun addOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>) {
        pictureInPictureModeDispatcher.addOnPictureInPictureModeChangedListener(listener)
    }

    override fun removeOnPictureInPictureModeChangedListener(listener: Consumer<PictureInPictureModeChangedInfo>) {
        pictureInPictureModeDispatcher.removeOnPictureInPictureModeChangedListener(listener)
    }

    /**
     * Comes from the holder given at attach; generatedComponent returns null when no component
     * manager is available.
     */
    final override fun componentManager() = attachInfo.generatedComponentManagerHolder.componentManager()

    final override fun generatedComponent() = componentManager()?.generatedComponent()

    /**
     * Registration is deferred to the post-attach queue; the registry lambda here returns the
     * caller's registry, while the overload below reads attachInfo's registry when the block runs.
     */
    final override fun <I : Any?, O : Any?> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        registry: ActivityResultRegistry,
        callback: ActivityResultCallback<O>,
    ) = scheduleActivityResultRequest(contract, callback) { registry }

    final override fun <I : Any?, O : Any?> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ) = scheduleActivityResultRequest(contract, callback) { attachInfo.activityResultRegistry }

    /**
     * The function's own Route type parameter shadows the class's Route.
     */
    final override fun <Route : Routes, Result> registerForNavigationResult(
        contract: NavigationResultContract<Route, Result>,
        onResult: NavigationResultCallback<Result>,
    ) = scheduleNavigationResultRequest(contract, onResult) { attachInfo.navigationResultRegistry }

    /**
     * Content view calls and findViewById all go to the content view owner from attachInfo, not to
     * any window.
     */
    override fun setContentView(layoutResID: Int) {
        attachInfo.contentViewOwner.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        attachInfo.contentViewOwner.setContentView(view)
    }

    override fun setContentView(
        view: View,
        params: ViewGroup.LayoutParams,
    ) {
        attachInfo.contentViewOwner.setContentView(view, params)
    }

    override val contentView: View? get() = attachInfo.contentViewOwner.contentView

    override fun setContentSensitive(isSensitive: Boolean) {
        attachInfo.contentViewOwner.setContentSensitive(isSensitive)
    }

    override fun isContentSensitive() = attachInfo.contentViewOwner.isContentSensitive()

    final override fun <T : View?> findViewById(id: Int) = attachInfo.contentViewOwner.findViewById<T>(id)

    final override val insetsController: DecorInsetsController get() = attachInfo.decorInsetsController

    override fun startSupportActionMode(callback: androidx.appcompat.view.ActionMode.Callback) =
        attachInfo.actionModeProvider.startSupportActionMode(callback)

    /**
     * Finishes the screen without delivering any result.
     *
     * Does nothing if the screen is already finishing.
     *
     * @see finishWithResult
     */
    protected fun finishWithoutResult() {
        // Guards against a second finish, for example a repeated back press, so screenEvents is
        // told to finish only once.
        if (isFinishing) return

        isFinishing = true

        attachInfo.screenEvents.finishScreen()
    }

    /**
     * Finishes the screen and delivers [result] to its origin.
     *
     * Does nothing if the screen is already finishing.
     *
     * @see finishWithoutResult
     */
    protected fun <Result : Any> finishWithResult(result: Result) {
        if (isFinishing) return

        isFinishing = true

        // Stored before screenEvents is called, so the result is already set while that call runs.
        resultData = result

        attachInfo.screenEvents.finishScreenWithResult(result)
    }

    /**
     * Overlays are registered on the registry supplied at attach, under the given lifecycle owner.
     */
    override fun registerOverlay(name: String, lifecycleOwner: LifecycleOwner, overlaySource: Flow<DebugOverlay>) {
        attachInfo.debugOverlayRegistry.registerOverlay(name, lifecycleOwner, overlaySource)
    }

    final override val clientSideCertificateChooser: ClientSideCertificateChooser?
        get() = attachInfo.clientSideCertificateChooserOwner.clientSideCertificateChooser

    /**
     * Final so subclasses cannot widen equality beyond the per-instance token.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbstractScreen<*>) return false

        if (instanceToken != other.instanceToken) return false

        return true
    }

    final override fun hashCode() = instanceToken.hashCode()

    /**
     * Repeats passes until one moves nothing. If a resumed fragment with a view is present, pass
     * one moves both and returns true, pass two finds nothing at STARTED or above and returns
     * false, and the loop ends.
     */
    private inline fun markFragmentsCreated() {
        while (markState(supportFragmentManager, Lifecycle.State.CREATED)) {
            // repeat until no fragment was moved
        }
    }

    /**
     * Returns true if this pass lowered any lifecycle in this manager or in its attached children.
     * Children are visited only when the fragment has a host. Setting currentState on a
     * LifecycleRegistry from RESUMED down to CREATED emits ON_PAUSE and then ON_STOP to its
     * observers.
     */
    private fun markState(
        manager: FragmentManager,
        state: Lifecycle.State,
    ): Boolean {
        var hadNotMarked = false
        for (fragment in manager.fragments) {
            if (fragment == null) continue
            if (fragment.host != null) {
                hadNotMarked = hadNotMarked or markState(fragment.childFragmentManager, state)
            }
            // viewLifecycleOwner throws when the fragment has no view, so such fragments skip the
            // view step and only their own lifecycle is checked.
            val viewLifecycleOwner = try {
                fragment.viewLifecycleOwner
            } catch (e: Throwable) {
                // Thrown when the fragment has no view.
                null
            }
            if (viewLifecycleOwner != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                (viewLifecycleOwner.lifecycle as LifecycleRegistry).currentState = state
                hadNotMarked = true
            }
            val fragmentLifecycle = fragment.lifecycle as LifecycleRegistry
            if (fragmentLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                fragmentLifecycle.currentState = state
                hadNotMarked = true
            }
        }
        return hadNotMarked
    }

    /**
     * Returns a wrapper at once; the inner launcher stays empty until the queued block runs,
     * generates a key and registers with this screen as lifecycle owner.
     */
    private fun <I : Any?, O : Any?> scheduleActivityResultRequest(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
        registryProvider: () -> ActivityResultRegistry,
    ): ActivityResultLauncher<I> {
        val activityResultLauncher = AtomicReference<ActivityResultLauncher<I>>()
        onPostAttachListeners.add {
            val key = activityResultKeyRegistry.generateActivityResultKey()
            activityResultLauncher.set(
                registryProvider().register(
                    key,
                    this,
                    contract,
                    callback,
                ),
            )
        }
        return ActivityResultLauncherWrapper(contract, activityResultLauncher)
    }

    /**
     * Same deferral as the activity-result case; the request id pairs the attach-time launchId
     * with the next local counter value, taken when the block runs.
     */
    private fun <Route : Routes, Result> scheduleNavigationResultRequest(
        contract: NavigationResultContract<Route, Result>,
        callback: NavigationResultCallback<Result>,
        registryProvider: () -> NavigationResultRegistry,
    ): NavigationResultLauncher<Route> {
        val navigationResultLauncher = AtomicReference<NavigationResultLauncher<Route>>()
        onPostAttachListeners.add {
            val requestId = nextLocalNavigationRequestId.getAndIncrement()
            val launchId = attachInfo.launchId
            navigationResultLauncher.set(
                registryProvider().register(
                    id = NavigationResultRegistry.RequestId(
                        launchId = launchId,
                        localRequestId = requestId,
                    ),
                    lifecycleOwner = this,
                    contract = contract,
                    onResult = callback,
                ),
            )
        }
        return NavigationResultLauncherWrapper(navigationResultLauncher)
    }

    /**
     * Set once in performAttach; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var attachInfo: AttachInfo

    /**
     * Bundles every collaborator passed to performAttach, plus the derived component name.
     */
    private data class AttachInfo(
        val context: Context,
        val application: Application,
        val contentViewOwner: ContentViewOwner,
        val screenEvents: ScreenEvents,
        val decorInsetsController: DecorInsetsController,
        val activityResultRegistry: ActivityResultRegistry,
        val navigationResultRegistry: NavigationResultRegistry,
        val layoutInflater: LayoutInflater,
        val appNavigator: AppNavigator,
        val debugOverlayRegistry: DebugOverlayRegistry,
        val pictureInPictureModeDispatcher: PictureInPictureModeDispatcher,
        val screenWindowFlags: ScreenWindowFlags,
        val actionModeProvider: ActionModeProvider,
        val screenOrientation: ScreenOrientation,
        val clientSideCertificateChooserOwner: ClientSideCertificateChooserOwner,
        val launchId: Int,
        val componentName: ComponentName,
        val viewModelStore: ViewModelStore,
        val activityViewModelStoreOwner: ViewModelStoreOwner,
        val activityViewModelStoreProviderFactory: HasDefaultViewModelProviderFactory,
        val generatedComponentManagerHolder: GeneratedComponentManagerHolder,
    )

    companion object {
        /**
         * Key for the fragment-lifecycle provider in init; registering another provider under the
         * same key throws IllegalArgumentException.
         */
        private const val FRAGMENT_LIFECYCLE_TAG = "android:support:lifecycle"

        /**
         * ViewModelLazy resolves the store, factory and extras on the first read of value, so that
         * read must come after performAttach. By default the factory and extras are this screen's
         * defaults.
         */
        @MainThread
        inline fun <reified VM : ViewModel> AbstractScreen<*>.viewModels(
            noinline extrasProducer: (() -> CreationExtras)? = null,
            noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
        ): Lazy<VM> = ViewModelLazy(
            VM::class,
            { viewModelStore },
            factoryProducer ?: { defaultViewModelProviderFactory },
            { extrasProducer?.invoke() ?: defaultViewModelCreationExtras },
        )

        /**
         * requireHost throws IllegalStateException when the fragment is not attached, and the cast
         * throws ClassCastException when the host is not a screen.
         */
        fun Fragment.requireScreen(): AbstractScreen<*> = requireHost() as AbstractScreen<*>

        /**
         * Scopes the view model to the hosting screen's store rather than the fragment's own. The
         * screen is looked up inside each producer, so it is only needed when the value is first
         * read.
         */
        @MainThread
        inline fun <reified VM : ViewModel> Fragment.screenViewModels(
            noinline extrasProducer: (() -> CreationExtras)? = null,
            noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
        ): Lazy<VM> {
            val screenPromise = { requireScreen() }
            return ViewModelLazy(
                VM::class,
                { screenPromise().viewModelStore },
                factoryProducer ?: { screenPromise().defaultViewModelProviderFactory },
                { extrasProducer?.invoke() ?: screenPromise().defaultViewModelCreationExtras },
            )
        }

        /**
         * Reified convenience that passes VM::class to the KClass overload below.
         */
        @MainThread
        inline fun <reified VM : ViewModel> Fragment.activityViewModels(
            noinline extrasProducer: (() -> CreationExtras)? = null,
            noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
        ): Lazy<VM> = activityViewModels(VM::class, extrasProducer, factoryProducer)

        /**
         * Uses the activity-level store, factory and extras that the screen reads from attachInfo.
         * Fragments on different screens reach the same view model only if those screens were
         * attached with the same activity-level owner.
         */
        @MainThread
        fun <VM : ViewModel> Fragment.activityViewModels(
            vmCls: KClass<VM>,
            extrasProducer: (() -> CreationExtras)? = null,
            factoryProducer: (() -> ViewModelProvider.Factory)? = null,
        ): Lazy<VM> = ViewModelLazy(
            vmCls,
            { requireScreen().activityViewModelStore },
            factoryProducer ?: { requireScreen().activityViewModelProviderFactory },
            {
                extrasProducer?.invoke() ?: requireScreen().activityViewModelCreationExtras
            },
        )
    }
}
