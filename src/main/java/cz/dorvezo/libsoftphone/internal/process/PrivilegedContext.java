package cz.dorvezo.libsoftphone.internal.process;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.elevation.Privilege;

import java.util.EnumSet;

/**
 * The parent class for privileged contexts.
 *
 * Subclasses should override the lifecycle methods as needed.
 */
public abstract class PrivilegedContext extends ContextWrapper implements LifecycleOwner {

    private static final Log LOG = PrivilegedLogProvider.createLog(PrivilegedContext.class);

    /**
     * LifecycleRegistry expects its state to change on the main thread, so every caller that moves
     * this state runs there.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    private final EnumSet<Privilege> mPrivileges;

    protected PrivilegedContext(EnumSet<Privilege> privileges) {
        // attachContext later supplies the base context. Calling Context methods before that
        // fails, because the base is still null.
        super(null); // we cannot create the base context until this is instantiated
        mPrivileges = privileges;

        // Logging comes before the onCreate and onStart hooks and after the onStop and onDestroy
        // hooks, so each log line brackets the subclass work.
        mLifecycleRegistry.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                LOG.debug("Created context " + PrivilegedContext.this.getClass().getSimpleName());
                PrivilegedContext.this.onCreate();
            }

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                LOG.info("Started context " + PrivilegedContext.this.getClass().getSimpleName());
                PrivilegedContext.this.onStart();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onStop();
                LOG.info("Stopped context " + PrivilegedContext.this.getClass().getSimpleName());
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onDestroy();
                LOG.debug("Destroyed context " + PrivilegedContext.this.getClass().getSimpleName());
            }
        });
    }

    final void attachContext(Context context) {
        // Only the first attach takes effect. ContextWrapper.attachBaseContext throws if a base is
        // already set, so later calls are ignored instead.
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
    }

    protected final EnumSet<Privilege> getPrivileges() {
        return mPrivileges;
    }

    /**
     * Package-private so that only the process package moves the state. Subclasses and callers see
     * it through getLifecycle.
     */
    final LifecycleRegistry getLifecycleRegistry() {
        return mLifecycleRegistry;
    }

    @NonNull
    @Override
    public final Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    protected void onCreate() {
        // override in subtypes if needed
    }

    protected void onStart() {
        // override in subtypes if needed
    }

    /**
     * Override to perform additional actions when starting this context has failed.
     *
     * @param failedPrivileges the received privileges that the context could not be started with
     * @param error details about why starting the context has failed
     */
    protected void onStartFailed(EnumSet<Privilege> failedPrivileges, Throwable error) {
        // override in subtypes if needed
    }

    protected void onStop() {
        // override in subtypes if needed
    }

    protected void onDestroy() {
        // override in subtypes if needed
    }
}
