package cz.dorvezo.libsoftphone.internal.service;

import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.util.ThreadUtil;
import cz.dorvezo.libsoftphone.elevation.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the process elevated (an {@link ElevatedContext} holding the PhoneCall privilege started
 * through {@link PrivilegedManager}) while anyone needs it.
 * <p>
 * Elevation is held by handles from {@link #requestElevationHandle(String)} and by
 * {@link #start(String)}; it ends when the last handle is disposed and no start is pending, or on
 * {@link #forceStop()}. From API 31 a foreground service may be started from the background only
 * in some situations, so starting is allowed only in the foreground, or within a window after an
 * {@link AllowlistReason} was reported with {@link #allowBecause(AllowlistReason)}.
 * <p>
 * Every method may be called from any thread; the state is changed on the main thread.
 */
public final class ElevationStateManager {
    private static final Log LOG = new Log(ElevationStateManager.class);

    /**
     * Situations in which the system lets a background app start a foreground service, each
     * trusted for a limited time after it was reported.
     */
    public enum AllowlistReason {
        /** An activity of the app is being created. */
        ActivityGracePeriod(10_000L),
        /** The device finished booting. */
        BroadcastBootComplete(30_000L),
        /** The app was just updated. */
        BroadcastApplicationUpdated(30_000L);

        private final long mWindowMillis;

        AllowlistReason(long windowMillis) {
            mWindowMillis = windowMillis;
        }

        public long getWindowMillis() {
            return mWindowMillis;
        }
    }

    private static volatile ElevationStateManager sInstance;

    @NonNull
    public static ElevationStateManager getInstance() {
        ElevationStateManager instance = sInstance;
        if (instance == null) {
            synchronized (ElevationStateManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new ElevationStateManager();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    private final Object mLock = new Object();

    /** Allowlist reason and the uptime until which it is trusted. */
    private final Map<AllowlistReason, Long> mAllowedUntil = new LinkedHashMap<>();

    /** Live handles, by handle, with their reasons for logging. */
    private final Map<Object, String> mHandles = new LinkedHashMap<>();

    /** Reason of the last {@link #start(String)} not yet ended by {@link #forceStop()}. */
    private String mStartReason;

    private final List<Runnable> mPendingWhenElevated = new ArrayList<>();

    // Main thread only.
    private ElevatedContext mContext;
    private boolean mElevated;

    private ElevationStateManager() {
    }

    /**
     * Reports that starting is allowed for a while because of the reason.
     */
    public void allowBecause(@NonNull AllowlistReason reason) {
        synchronized (mLock) {
            final long until = SystemClock.elapsedRealtime() + reason.getWindowMillis();
            final Long current = mAllowedUntil.get(reason);
            if (current == null || current < until) {
                mAllowedUntil.put(reason, until);
            }
        }
        LOG.debug("Elevation allowed because of %s", reason);
    }

    /**
     * Whether elevation may be started now.
     */
    public boolean canStart() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        synchronized (mLock) {
            if (mElevated) {
                return true;
            }
            final long now = SystemClock.elapsedRealtime();
            for (Long until : mAllowedUntil.values()) {
                if (until != null && until > now) {
                    return true;
                }
            }
        }
        return isInForeground();
    }

    private static boolean isInForeground() {
        try {
            return ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Starts elevation and keeps it until {@link #forceStop()}.
     */
    public void start(@NonNull String reason) {
        synchronized (mLock) {
            mStartReason = reason;
        }
        LOG.info("Elevation start requested: %s", reason);
        onMain(this::update);
    }

    /**
     * Keeps the process elevated until the result is disposed.
     */
    @NonNull
    public Disposable requestElevationHandle(@NonNull String reason) {
        final Object handle = new Object();
        synchronized (mLock) {
            mHandles.put(handle, reason);
        }
        LOG.debug("Elevation handle acquired: %s", reason);
        onMain(this::update);
        return Disposable.fromRunnable(() -> {
            final String removed;
            synchronized (mLock) {
                removed = mHandles.remove(handle);
            }
            if (removed != null) {
                LOG.debug("Elevation handle released: %s", removed);
                onMain(this::update);
            }
        });
    }

    /**
     * Runs the action on the main thread once the process is elevated, at once when it already
     * is. Disposing the result drops an action that has not run yet.
     */
    @NonNull
    public Disposable runWhenElevated(@NonNull Runnable action) {
        synchronized (mLock) {
            mPendingWhenElevated.add(action);
        }
        onMain(this::runPendingIfElevated);
        return Disposable.fromRunnable(() -> {
            synchronized (mLock) {
                mPendingWhenElevated.remove(action);
            }
        });
    }

    /**
     * Ends elevation whatever holds it; held handles stay valid but no longer keep it.
     */
    public void forceStop() {
        synchronized (mLock) {
            mStartReason = null;
            mHandles.clear();
        }
        LOG.info("Elevation force stopped");
        onMain(this::stopContext);
    }

    public boolean isElevated() {
        synchronized (mLock) {
            return mElevated;
        }
    }

    private static void onMain(@NonNull Runnable action) {
        if (ThreadUtil.checkMainThread()) {
            action.run();
        } else {
            AndroidUtil.handler.post(action);
        }
    }

    /** Main thread: starts or stops the context to match the holders. */
    private void update() {
        final boolean wanted;
        synchronized (mLock) {
            wanted = mStartReason != null || !mHandles.isEmpty();
        }
        if (wanted && mContext == null) {
            startContext();
        } else if (!wanted && mContext != null) {
            stopContext();
        }
    }

    private void startContext() {
        if (!canStart()) {
            LOG.warning("Elevation is not allowed now");
            return;
        }
        final ElevatedContext[] started = new ElevatedContext[1];
        final PrivilegedManager.TaskResult<ElevatedContext> result =
                PrivilegedManager.getInstance().start(() -> {
                    started[0] = new ElevatedContext(new ElevationStateChanged() {
                        @Override
                        public void onSuccess() {
                            onMain(() -> onElevated(started[0]));
                        }

                        @Override
                        public void onFailure(EnumSet<Privilege> privileges, Throwable throwable) {
                            onMain(() -> onElevationFailed(started[0], privileges, throwable));
                        }
                    });
                    return started[0];
                });
        if (result.isSuccess()) {
            mContext = result.get();
        } else {
            LOG.error("Elevation failed to start: %s", String.valueOf(result.getError()));
        }
    }

    private void onElevated(ElevatedContext context) {
        if (context != mContext) {
            return;
        }
        synchronized (mLock) {
            mElevated = true;
        }
        LOG.info("Elevated");
        runPendingIfElevated();
    }

    private void onElevationFailed(ElevatedContext context, EnumSet<Privilege> privileges, Throwable throwable) {
        LOG.warning("Elevation failed for %s: %s", privileges, String.valueOf(throwable));
        if (context == mContext) {
            mContext = null;
            synchronized (mLock) {
                mElevated = false;
            }
        }
    }

    private void stopContext() {
        final ElevatedContext context = mContext;
        mContext = null;
        synchronized (mLock) {
            mElevated = false;
        }
        if (context != null) {
            PrivilegedManager.getInstance().stop(context);
            LOG.info("Elevation stopped");
        }
    }

    private void runPendingIfElevated() {
        final List<Runnable> toRun;
        synchronized (mLock) {
            if (!mElevated || mPendingWhenElevated.isEmpty()) {
                return;
            }
            toRun = new ArrayList<>(mPendingWhenElevated);
            mPendingWhenElevated.clear();
        }
        for (Runnable action : toRun) {
            try {
                action.run();
            } catch (RuntimeException e) {
                LOG.error(e);
            }
        }
    }
}
