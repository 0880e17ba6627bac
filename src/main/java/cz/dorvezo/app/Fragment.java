package cz.dorvezo.app;

import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.android.data.screen.AbstractScreen;
import cz.dorvezo.android.data.screen.decor.DecorInsetsOwner;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.LifecycleDisposableHolder;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.startup.Embryo;

/**
 * Base of the app's fragments. A fragment is normally hosted by a screen (its host is the
 * {@link AbstractScreen}); the owners it needs (insets, permission launcher, result registry) are
 * taken from that host, falling back to the context when the host does not provide them.
 */
public class Fragment extends androidx.fragment.app.Fragment {

    private final LifecycleDisposableHolder mOnDestroyDisposer = LifecycleDisposableHolder.create(this,
            Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot);

    /**
     * Get {@link ServiceBase service} of given class.
     */
    protected static <T extends ServiceBase<? super T>> T getService(Class<T> clz) {
        return Embryo.getService(clz);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments implementing Listeners.Any get SDK callbacks until they are destroyed.
        if (this instanceof Listeners.Any) {
            disposeWhenDestroyed(getService(SDKListenersService.class).register((Listeners.Any) this));
        }
    }

    /**
     * Disposes the given item when the fragment is destroyed.
     */
    protected final void disposeWhenDestroyed(Disposable item) {
        mOnDestroyDisposer.add(item);
    }

    /**
     * The screen hosting this fragment, or null when not attached or hosted by something else.
     */
    @Nullable
    public final AbstractScreen<?> getScreen() {
        final Object host = getHost();
        return (host instanceof AbstractScreen) ? (AbstractScreen<?>) host : null;
    }

    @NonNull
    public final AbstractScreen<?> requireScreen() {
        final AbstractScreen<?> screen = getScreen();
        if (screen == null) {
            throw new IllegalStateException("Fragment " + this + " is not hosted by a screen");
        }
        return screen;
    }

    @Nullable
    private <T> T findOwner(Class<T> type) {
        final Object host = getHost();
        if (type.isInstance(host)) return type.cast(host);
        final Object context = getContext();
        if (type.isInstance(context)) return type.cast(context);
        return null;
    }

    @NonNull
    private <T> T requireOwner(Class<T> type) {
        final T owner = findOwner(type);
        if (owner == null) {
            throw new IllegalStateException("Fragment " + this + " has no " + type.getSimpleName());
        }
        return owner;
    }

    @NonNull
    public final DecorInsetsOwner requireDecorInsetsOwner() {
        return requireOwner(DecorInsetsOwner.class);
    }

    @Nullable
    public final PermissionRequestLauncherOwner getPermissionRequestLauncherOwner() {
        return findOwner(PermissionRequestLauncherOwner.class);
    }

    @NonNull
    public final PermissionRequestLauncherOwner requirePermissionRequestLauncherOwner() {
        return requireOwner(PermissionRequestLauncherOwner.class);
    }

    @NonNull
    public final ActivityResultRegistryOwner requireActivityResultRegistryOwner() {
        return requireOwner(ActivityResultRegistryOwner.class);
    }
}
