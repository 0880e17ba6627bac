/*
 * Base activity for GUI screens. Its onCreate first forces the startup lifecycle to the target
 * state, then fetches Hilt singletons, then runs the superclass and installs the
 * sensitive-content, SDK listener, toolbar colour and age verification hooks. Every content view
 * is wrapped in a CoordinatorLayout with a fixed id. Three lifecycle-bound holders dispose
 * registered items on destroy, stop or pause. Key events go first to the shared key listener with
 * the screen's scope, and the web view helpers (permissions, file chooser, contact picker) are
 * exposed through WebViewComponentsOwner.
 */
package cz.dorvezo.activity;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import cz.dorvezo.agesignals.ui.AgeVerificationDialog;
import cz.dorvezo.agesignals.ui.AgeVerificationViewModel;
import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.android.data.screen.AbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.Routes;
import cz.dorvezo.browser.WebViewComponentsOwner;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.LifecycleDisposableHolder;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.contact.ContactPicker;
import cz.dorvezo.gui.R;
import cz.dorvezo.hid.AndroidKeyPressListener;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.provisioning.PreferenceKeyService;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.scopes.Scopes;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.StartupLifecycle;
import cz.dorvezo.util.FileChooser;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.Objects;

/**
 * Base class for a GUI screen.
 */
public class GuiAbstractScreen<Route extends Routes> extends AbstractScreen<Route> implements WebViewComponentsOwner {

    /**
     * Resolved lazily because the base context is only available once the activity is attached.
     * The cast expects the base context to be a GuiScreenActivity and fails with
     * ClassCastException otherwise.
     */
    private final Lazy<PermissionRequestLauncher> mPermissionRequestLauncher = Lazy.of(() ->
            ((GuiScreenActivity) getBaseContext()).getPermissionRequestLauncher());

    private final FileChooser mFileChooser = new FileChooser(this, this, this.getSupportFragmentManager());
    private final ContactPicker mContactPicker = new ContactPicker(this);

    /**
     * Hilt entry point used to pull singleton dependencies into this non-injected class during
     * onCreate.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface GuiAbstractScreenEntryPoint {
        AndroidKeyPressListener getAndroidKeyPressListener();
        ThemeRepository getThemeRepository();
    }

    /**
     * Scope passed with every key event to the key listener; subclasses can override it, otherwise
     * all screens share the single static SdkScope.
     */
    protected Scopes getCurrentScope() {
        return MY_SDK_SCOPE;
    }
    private static final Scopes.SdkScope MY_SDK_SCOPE = new Scopes.SdkScope();

    /**
     * Get {@link ServiceBase service} of given class.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends ServiceBase<? super T>> T getService(Class<T> clz) throws RuntimeException {
        return Embryo.getService(clz);
    }

    private ThemeRepository mThemeRepository;

    /**
     * Order matters: the startup upgrade runs before anything touches the SDK, and the key
     * listener and theme repository are set before super.onCreate and the hooks that use them.
     */
    @Override
    @CallSuper
    protected void onCreate(Route route, Bundle savedInstanceState) {
        try {
            Embryo.getStartupHandler().tryLifecycleUpgrade(getTargetStartupState(), getComponentName());
        } catch (Throwable e) {
            // Any failure of the startup upgrade, checked or not, is rethrown as a
            // RuntimeException naming the activity and the required state, which aborts creation.
            throw new RuntimeException("Failed to start activity " + getComponentName() + " because the startup lifecycle did not reach the required state " + getTargetStartupState(), e);
        }

        GuiAbstractScreenEntryPoint instances = EntryPointAccessors.fromApplication(getApplicationContext(), GuiAbstractScreenEntryPoint.class);
        mThemeRepository = instances.getThemeRepository();
        mAndroidKeyPressListener = instances.getAndroidKeyPressListener();

        super.onCreate(route, savedInstanceState);

        attachSensitiveContentFlag();

        // Screens that implement Listeners.Any are registered for SDK callbacks, and the
        // registration is disposed on destroy.
        if (this instanceof Listeners.Any) {
            disposeWhenDestroyed(getService(SDKListenersService.class).register((Listeners.Any) this));
        }

        attachDefaultToolbarBackgroundObserver();

        setupAgeVerificationDialog();
    }

    protected final ViewModelProvider getScreenViewModelProvider() {
        return mScreenViewModelProvider.get();
    }

    protected final ViewModelProvider getActivityViewModelProvider() {
        return mActivityViewModelProvider.get();
    }

    /**
     * Gets an existing ViewModel or creates a new one in the scope of this screen.
     * Meant to be used from java.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not present.
     * @return A ViewModel that is an instance of the given type {@code T}.
     */
    @SuppressWarnings("unchecked")
    protected final @NonNull <T extends ViewModel> T getScreenViewModelInJava(@NonNull Class<T> modelClass) {
        return getScreenViewModelProvider().get(modelClass);
    }

    /**
     * Pass creation extras to the view model provider for the case the view model with @see modelClass
     * is yet not present at time of this call.
     * @see #getScreenViewModelInJava(Class) for the rest of the documentation.
     */
    @SuppressWarnings("unchecked")
    protected final @NonNull <T extends ViewModel> T getScreenViewModelInJava(@NonNull Class<T> modelClass, CreationExtras creationExtras) {
        // A new provider over the same store: if a ViewModel of this class already exists, it is
        // returned and the extras are not used.
        ViewModelProvider vp = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), creationExtras);
        return vp.get(modelClass);
    }

    /**
     * Gets an existing ViewModel or creates a new one in the scope of the activity.
     * Meant to be used from java.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not present.
     * @return A ViewModel that is an instance of the given type {@code T}.
     */
    @SuppressWarnings("unchecked")
    protected final @NonNull <T extends ViewModel> T getActivityViewModelInJava(@NonNull Class<T> modelClass) {
        return getActivityViewModelProvider().get(modelClass);
    }

    /**
     * All three overloads wrap the content in a coordinator, then hand the resulting content view
     * to onSetContentView; requireNonNull throws if the superclass reports no content view.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(wrapContentInCoordinator(layoutResID));
        onSetContentView(Objects.requireNonNull(getContentView()));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(wrapContentInCoordinator(view));
        onSetContentView(Objects.requireNonNull(getContentView()));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(wrapContentInCoordinator(view, layoutParams));
        onSetContentView(Objects.requireNonNull(getContentView()));
    }

    protected void onSetContentView(View view) {}

    private CoordinatorLayout createCoordinator() {
        CoordinatorLayout parent = new CoordinatorLayout(this);
        parent.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        parent.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        // The fixed gui_container id lets other code find the root coordinator of any screen.
        parent.setId(R.id.gui_container);
        return parent;
    }

    private CoordinatorLayout wrapContentInCoordinator(int layoutResId) {
        CoordinatorLayout parent = createCoordinator();
        // With attachToRoot true, the inflated layout becomes a child of the coordinator and keeps
        // the layout params from its own XML.
        this.getLayoutInflater().inflate(layoutResId, parent, true);
        return parent;
    }

    private CoordinatorLayout wrapContentInCoordinator(View view) {
        CoordinatorLayout parent = createCoordinator();
        // A bare view gets MATCH_PARENT in both directions, so it fills the coordinator.
        parent.addView(view, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return parent;
    }

    private CoordinatorLayout wrapContentInCoordinator(View view, ViewGroup.LayoutParams layoutParams) {
        CoordinatorLayout parent = createCoordinator();
        parent.addView(view, layoutParams);
        return parent;
    }

    /**
     * Until the SDK has loaded and initialized, or while GuiPreferences has no instance yet, the
     * blur preference is not observed at all. Otherwise each change of blurScreenWhenInactive
     * calls onBlurScreenWhenInactiveChanged until destroy.
     */
    private void attachSensitiveContentFlag() {
        // Skip when the SDK is not loaded and initialized yet.
        if(!Embryo.getStartupHandler().getLifecycle().getCurrentState()
                .isAtLeast(StartupLifecycle.State.SDKLoaded) || !Instance.isInitialized()) {
            return;
        }
        final GuiPreferences guiPreferences = GuiPreferences.peekInstance();
        if(guiPreferences == null) return;
        disposeWhenDestroyed(getService(PreferenceKeyService.class).onKeyChanged(guiPreferences.blurScreenWhenInactive, this::onBlurScreenWhenInactiveChanged));
    }

    // Shows or dismisses the age verification dialog according to the view model state.
    private void setupAgeVerificationDialog() {
        AgeVerificationViewModel viewModel = getScreenViewModelInJava(
            AgeVerificationViewModel.class,
            AgeVerificationViewModel.withDefaultCreationCallback(getDefaultViewModelCreationExtras())
        );
        viewModel.getUiStateLiveData().observe(this, state -> {
            AgeVerificationViewModel.DialogUiState showDialog = state.getDialogState();
            // A null dialog state or VerificationSuccess hides the dialog; any other state shows
            // it. A verification refresh is requested only when show reports true.
            if (showDialog != null && !(showDialog instanceof AgeVerificationViewModel.DialogUiState.VerificationSuccess)) {
                if (AgeVerificationDialog.Companion.show(getSupportFragmentManager())) {
                    viewModel.refreshVerification(this);
                }
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The tag must match the one the dialog uses when shown, or the dismiss is
                // silently skipped.
                Fragment f = fragmentManager.findFragmentByTag("AgeVerificationScreen");

                if(f instanceof AgeVerificationDialog) {
                    ((AgeVerificationDialog) f).dismiss();
                }
            }
        });
    }

    /**
     * The destroy holder uses OneShot, while the stop and pause holders use MultiShot, since stop
     * and pause can happen many times in one activity's life.
     */
    private final LifecycleDisposableHolder mOnDestroyDisposer = LifecycleDisposableHolder.create(this,
            Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot);
    private final LifecycleDisposableHolder mOnStopDisposer = LifecycleDisposableHolder.create(this,
            Lifecycle.Event.ON_STOP, LifecycleDisposableHolder.ReplayPolicy.MultiShot);
    private final LifecycleDisposableHolder mOnPauseDisposer = LifecycleDisposableHolder.create(this,
            Lifecycle.Event.ON_PAUSE, LifecycleDisposableHolder.ReplayPolicy.MultiShot);
    private AndroidKeyPressListener mAndroidKeyPressListener;

    @Override
    protected boolean dispatchKeyEvent(KeyEvent event) {
        // The key listener can consume the event, in which case the default dispatch is skipped.
        if (mAndroidKeyPressListener.onAndroidKeyEvent(event, getCurrentScope())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Disposes the given item when the screen is destroyed.
     * @param item Disposable to register
     */
    protected final void disposeWhenDestroyed(Disposable item) {
        mOnDestroyDisposer.add(item);
    }

    protected void onBlurScreenWhenInactiveChanged(boolean blurScreenWhenInactive) {
        setContentSensitive(blurScreenWhenInactive);
    }

    protected void showWhenLocked() {
        // Show over the lock screen only when unlocking is not required.
        final boolean showOverLockScreen = getSystemService(KeyguardManager.class).isKeyguardLocked()
            && !GuiPreferences.instance().requireUnlock.get();
        // Example: keyguard locked and requireUnlock false gives FLAG_SHOW_WHEN_LOCKED; keyguard
        // unlocked, or requireUnlock true, adds only the turn-on and keep-on flags.
        final int additionalFlags = showOverLockScreen ? WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED : 0x0;
        getScreenWindowFlags().addWindowFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | additionalFlags
        );
    }

    protected void attachDefaultToolbarBackgroundObserver() {
        // The status bar follows the theme's toolbar background colour for as long as this
        // screen's lifecycle is active.
        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, this::setStatusBarColor);
    }

    public final void setStatusBarColor(int color) {
        getInsetsController().setStatusBarColor(color);
    }

    public final void setNavigationBarColor(int color) {
        getInsetsController().setNavigationBarColor(color);
    }

    /**
     * Defaults to Ready; subclasses may lower it so they can open earlier in startup.
     */
    protected StartupLifecycle.State getTargetStartupState() {
        return StartupLifecycle.State.Ready;
    }

    /**
     * Disposes the given item when the screen is paused.
     * @param item Disposable to register
     */
    protected final void disposeWhenPaused(Disposable item) {
        mOnPauseDisposer.add(item);
    }

    /**
     * Disposes the given item when the screen is stopped.
     * @param item Disposable to register
     */
    protected final void disposeWhenStopped(Disposable item) {
        mOnStopDisposer.add(item);
    }

    /**
     * Both providers are created on first use; the activity-scoped one uses the store, factory and
     * extras that the subclass chain supplies.
     */
    private final Lazy<ViewModelProvider> mScreenViewModelProvider = Lazy.of(() -> new ViewModelProvider(this));
    private final Lazy<ViewModelProvider> mActivityViewModelProvider = Lazy.of(()-> new ViewModelProvider(
            getActivityViewModelStore(),
            getActivityViewModelProviderFactory(),
            getActivityViewModelCreationExtras()
    ));

    @Override
    public PermissionRequestLauncher getPermissionRequestLauncher() {
        return mPermissionRequestLauncher.get();
    }

    @Override
    public ContactPicker getContactPicker() {
        return mContactPicker;
    }

    @Override
    public FileChooser getFileChooser() {
        return mFileChooser;
    }
}
