/*
 * Concrete Hilt activity that hosts GUI screens. During onCreate it grants an elevation grace
 * period, installs the splash screen, makes itself the global context, raises startup to SDKReady,
 * hooks translation resets and then checks whether the app is exiting or must be reset. Resources,
 * assets and the AppCompat delegate go through lazy wrappers that apply downloaded strings and
 * theming. Permission results and resume/stop are forwarded to the process-wide permission
 * launcher owner. Deeplinks are turned into navigation intents and triggered, when possible,
 * inside an elevation request.
 */
package cz.dorvezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.core.splashscreen.SplashScreen;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.deeplink.DeeplinkService;
import cz.dorvezo.deeplink.NavigationIntent;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.compat.ResourcesCompat;
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.lifecycle.ProcessPermissionRequestLauncherOwner;
import cz.dorvezo.reset.Necromancer;
import cz.dorvezo.startup.ActivityNeedsStartupState;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.StartupLifecycle;
import cz.dorvezo.theme.ThemedAppCompatDelegate;
import cz.dorvezo.theme.res.ResourcesProvider;
import cz.dorvezo.util.LocaleUtil;
import cz.dorvezo.util.ToastUtil;

import java.util.List;
import java.util.Locale;

@ActivityNeedsStartupState(StartupLifecycle.State.SDKReady)
public class GuiScreenActivity extends Hilt_GuiScreenActivity implements PermissionRequestLauncherOwner {

    private static final Log LOG = new Log(GuiScreenActivity.class);

    private DeeplinkService mDeeplinkService;
    private Disposable stringsResetListener;

    /**
     * Wraps the base resources with the shared strings loader, so getString and getAssets see the
     * loaded translations; built on first access.
     */
    private final Lazy<Resources> mResources = Lazy.of(() ->ResourcesProvider.create(
        getBaseContext().getResources(),
        AndroidUtil.stringsLoader
    ));

    /**
     * Wraps the default AppCompat delegate with the themed delegate; super.getDelegate is reached
     * from the lambda so the override does not recurse.
     */
    private final Lazy<AppCompatDelegate> mDelegate = Lazy.of(() -> new ThemedAppCompatDelegate(this, super.getDelegate()));

    private final PermissionRequestLauncher mPermissionRequestLauncher = PermissionRequestLauncher.of(
        this
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done first so the elevation manager already allows this activity's start before any
        // other work.
        ElevationStateManager.getInstance().allowBecause(
            ElevationStateManager.AllowlistReason.ActivityGracePeriod
        );
        LOG.debug(
            "onCreate: id:" + getActivityId()
                + " task:" + getTaskId()
                + " uri:" + getIntent().getData()
                + " source:" + getIntentCallSite(getIntent())
        );

        // The splash screen must be installed before super.onCreate for the splash library to take
        // effect.
        SplashScreen.installSplashScreen(this);

        // Use this activity as the current context, remembering the previous one
        final Context origContext = AndroidUtil.getContext();
        // The previous context is restored only when the activity finishes during onCreate;
        // otherwise this activity stays the global context.
        AndroidUtil.setContext(this);

        try {
            Embryo.getStartupHandler().tryLifecycleUpgrade(StartupLifecycle.State.SDKReady, getComponentName());
        } catch (Throwable e) {
            throw new RuntimeException("Failed to start activity " + getComponentName() + " because the startup lifecycle did not reach the required state " + StartupLifecycle.State.SDKReady, e);
        }
        mDeeplinkService = Embryo.getService(DeeplinkService.class);

        // Translation resets re-apply locales and recreate the activity; the listener is disposed
        // in onDestroy.
        stringsResetListener = AndroidUtil.stringsLoader.addOnResetListener(this::onTranslationsChanged);

        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            // The activity is finishing, so restore the previous context.
            AndroidUtil.setContext(origContext);
            return;
        }

        checkAndHandleAppState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Launcher availability is tied to resume and stop, not resume and pause, so a paused but
        // visible activity can still serve requests.
        ProcessPermissionRequestLauncherOwner owner = ProcessPermissionRequestLauncherOwner.of(getApplication());
        owner.notifyOwnerAvailable(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProcessPermissionRequestLauncherOwner.of(getApplication()).notifyOwnerUnavailable(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LOG.debug(
            "onNewIntent: id:" + getActivityId()
                + " task:" + getTaskId()
                + " uri:" + getIntent().getData()
                + " source:" + getIntentCallSite(intent)
        );
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        LOG.debug("onDestroy: id:" + getActivityId() + " task:" + getTaskId());
        stringsResetListener.dispose();
        super.onDestroy();
    }

    private void onTranslationsChanged() {
        LOG.debug("onTranslationsChanged: id:" + getActivityId() + " locale:" + LocaleUtil.getTag());
        applyApplicationLocaleCompat();
        recreate();
    }

    private void applyApplicationLocaleCompat() {
        List<Locale> l = LocaleUtil.get();
        // Below API 33 the JVM default locale is set by hand to the first configured locale, or to
        // the system default when none is configured. Example: configured [de, en] makes de the
        // default and passes [de, en] to AppCompat, while an empty list passes the system locales
        // instead.
        if(Build.VERSION.SDK_INT < 33) {
            Locale.setDefault(!l.isEmpty() ? l.get(0) : LocaleUtil.getDefaultSystemLocale());
        }
        LocaleListCompat list;
        if(l.isEmpty()) {
            list = LocaleListCompat.create(
                    ResourcesCompat.getInstance().getSystemLocales(this).toArray(new Locale[0])
            );
        } else {
            list = LocaleListCompat.create(l.toArray(new Locale[0]));
        }
        AppCompatDelegate.setApplicationLocales(list);
    }


    private void checkAndHandleAppState() {
        Necromancer necromancer = Embryo.getService(Necromancer.class);

        final Necromancer.TerminationState terminationState = necromancer.terminationState();

        // Exiting only closes the task. Terminating first resets the app with the UI shown, then
        // closes the task. Any other state leaves the activity running.
        if (terminationState instanceof Necromancer.TerminationState.Exiting) {
            finishAndRemoveTask();
            return;
        }

        if (terminationState instanceof Necromancer.TerminationState.Terminating) {
            var config = ((Necromancer.TerminationState.Terminating) terminationState).getConfig();
            // Reset the application with the UI shown.
            necromancer.resetApplication(
                config.asBuilder().setShowUi_2(true).build()
            );
            finishAndRemoveTask();
        }
    }

    @Override
    protected void tryHandleRedirect(Intent intent) {
        NavigationIntent navigationIntent = mDeeplinkService.getNavigationIntent(intent);
        // Intents that the deeplink service cannot map only show a "not supported" toast.
        if (navigationIntent == null) {
            ToastUtil.longToast(R.string.not_supported_yet);
        } else {
            dispatchDeeplink(navigationIntent);
        }
    }

    @Override
    public Resources getResources() {
        return mResources.get();
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the wrapped resources, so they match getResources.
        return getResources().getAssets();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return mDelegate.get();
    }

    @Override
    public PermissionRequestLauncher getPermissionRequestLauncher() {
        return mPermissionRequestLauncher;
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults
    ) {
        // The process-wide owner is told first, then Permission's own handler, then the framework
        // default.
        ProcessPermissionRequestLauncherOwner.of(getApplication())
            .notifyRequestPermissionResult(this, requestCode, permissions);
        Permission.onRequestPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults
        );
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dispatchDeeplink(NavigationIntent navigationIntent) {
        var manager = ElevationStateManager.getInstance();
        // When the manager reports it cannot start, the intent is triggered at once without
        // elevation.
        if (!manager.canStart()) {
            navigationIntent.trigger(this);
            return;
        }
        var elevationRequestHandle = manager.requestElevationHandle(
            "deeplink"
        );
        manager.runWhenElevated(() -> {
            try {
                navigationIntent.trigger(this);
            } finally {
                elevationRequestHandle.dispose();
            }
        });
    }
}
