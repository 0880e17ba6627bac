package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Disposable;

/**
 * Tells interested parties when a backing service that the system restarted has been bound again,
 * until the process reports it has settled after the restart.
 */
public final class AfterRestartManager {
    private static final Log LOG = PrivilegedLogProvider.createLog(AfterRestartManager.class);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mListeners = new LinkedHashSet<>();
    private boolean mStartedAfterRestart = false;
    private boolean mSettled = false;

    public AfterRestartManager(@NonNull ServiceConnectionOwner connectionOwner) {
        connectionOwner.registerListener(new ServiceListener() {
            @Override
            public void onSuccessfulBind(ComponentName name) {
                final Set<ComponentName> restarted =
                        RestartedServiceRegistry.getInstance().getRestartedServices().getValue();
                if (restarted != null && restarted.contains(name)) {
                    onBackingServiceStartedAfterRestart(name);
                }
            }
        });
    }

    /**
     * From now on, binding a restarted service is no longer reported as a start after restart.
     */
    public void notifyProcessSettledAfterRestart() {
        synchronized (this) {
            mSettled = true;
        }
    }

    /**
     * Registers listener to run on the main thread once a restarted backing service is bound again.
     * If that already happened and the process has not settled yet, it runs right away.
     *
     * @return disposing it unregisters the listener
     */
    @NonNull
    public Disposable registerOnBackingServiceStartedAfterRestart(@NonNull Runnable listener) {
        final boolean runNow;
        synchronized (this) {
            mListeners.add(listener);
            runNow = mStartedAfterRestart && !mSettled;
        }
        if (runNow) {
            mMainHandler.post(listener);
        }
        return new Disposable() {
            private boolean mDisposed = false;

            @Override
            public boolean isDisposed() {
                return mDisposed;
            }

            @Override
            public void dispose() {
                mDisposed = true;
                synchronized (AfterRestartManager.this) {
                    mListeners.remove(listener);
                }
            }
        };
    }

    private void onBackingServiceStartedAfterRestart(ComponentName name) {
        final ArrayList<Runnable> listeners;
        synchronized (this) {
            if (mSettled) {
                return;
            }
            mStartedAfterRestart = true;
            listeners = new ArrayList<>(mListeners);
        }
        LOG.info("Backing service %s started after restart", ComponentNameUtil.getSimpleName(name));
        for (Runnable listener : listeners) {
            mMainHandler.post(listener);
        }
    }
}
