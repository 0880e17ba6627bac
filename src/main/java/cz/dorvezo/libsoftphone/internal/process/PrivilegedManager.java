package cz.dorvezo.libsoftphone.internal.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.util.ThreadUtil;
import cz.dorvezo.libsoftphone.internal.util.AssertUtil;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Public entry point to manage privileged process services.
 */
public final class PrivilegedManager {

    public static final String DEFAULT_CHANNEL_ID = "SDKForegroundServiceRepository";

    public static final Integer DEFAULT_NOTIFICATION_ID = 404942406;

    public static final String DEFAULT_CHANNEL_NAME = "App status";

    private static final Log LOG = PrivilegedLogProvider.createLog(PrivilegedManager.class);

    /**
     * getInstance asserts the main thread, so the lazy creation needs no locking.
     */
    private static PrivilegedManager sPrivilegedManager = null;
    public static PrivilegedManager getInstance() {
        ThreadUtil.assertMainThread();
        if (sPrivilegedManager == null) {
            sPrivilegedManager = new PrivilegedManager();
        }
        return sPrivilegedManager;
    }

    private final NotificationOwner mNotificationOwner;

    private final ServiceConnectionOwner mConnectionOwner;

    private final PrivilegedContextHolder mContextHolder;

    private final AfterRestartManager mAfterRestartManager;

    private PrivilegedManager() {
        this(AndroidUtil.getApplicationContext());
    }

    /**
     * Each instance built this way has its own owners and holder, separate from the singleton's.
     */
    public PrivilegedManager(Context applicationContext) {
        ThreadUtil.assertMainThread();
        var notificationDefaultsProvider = new NotificationDefaultsProvider.Builder()
                .setNotificationId(() -> DEFAULT_NOTIFICATION_ID)
                .setChannelId(() -> DEFAULT_CHANNEL_ID)
                .setChannelName(() -> DEFAULT_CHANNEL_NAME)
                .build();
        // The notification owner is created before the connection owner, which receives it. The
        // holder and the restart manager share the same connection owner.
        mNotificationOwner = new NotificationOwner(
                applicationContext,
                ContextCompat.getSystemService(applicationContext, NotificationManager.class),
                notificationDefaultsProvider);
        mConnectionOwner = new ServiceConnectionOwner(applicationContext, mNotificationOwner);
        mContextHolder = new PrivilegedContextHolder(applicationContext, mConnectionOwner);
        mAfterRestartManager = new AfterRestartManager(mConnectionOwner);
    }

    /**
     * Sets the notification used by the privileged services.
     *
     * @param notification the notification to use
     */
    public void setNotification(Notification notification) {
        ThreadUtil.assertMainThread();
        mNotificationOwner.setNotification(notification);
    }

    /**
     * Starts the specified context and updates privileged services as needed.
     *
     * @param constructor the parameter that is responsible for constructing
     *                    the context instance that will be started when called
     * @return a success holding the started context, otherwise a failure holding the error
     */
    public <T extends PrivilegedContext> TaskResult<T> start(Supplier<T> constructor) {
        // Every public method except registerOnBackingServiceStartedAfterRestart asserts the main
        // thread.
        ThreadUtil.assertMainThread();
        try {
            T context = mContextHolder.start(constructor);
            // A null result means a required service failed to bind. The holder has already
            // removed the context and released its bindings.
            if (context == null) {
                return new TaskResult.Failure<>(new RuntimeException("Could not start privileged context"));
            }
            return new TaskResult.Success<>(context);
        } catch (Throwable throwable) {
            // In debug builds the exception propagates instead of becoming a Failure.
            if (AssertUtil.isDebug()) {
                throw throwable;
            }

            LOG.error("start failed, reason: " + throwable.getMessage());
            return new TaskResult.Failure<>(throwable);
        }
    }

    /**
     * Stops the specified context and downgrades privileged services as needed.
     *
     * @param context the context that will be stopped
     * @return a success holding the stopped context, otherwise a failure holding the error
     */
    public <T extends PrivilegedContext> TaskResult<T> stop(@NonNull T context) {
        ThreadUtil.assertMainThread();
        try {
            mContextHolder.stop(context);
            return new TaskResult.Success<>(context);
        } catch (Throwable throwable) {
            if (AssertUtil.isDebug()) {
                throw throwable;
            }

            LOG.error("stop failed, reason: " + throwable.getMessage());
            return new TaskResult.Failure<>(throwable);
        }
    }

    /**
     * Stops all contexts and all privileged services.
     */
    public void stopAll() {
        ThreadUtil.assertMainThread();
        mContextHolder.stopAll();
    }

    /**
     * Returns whether any privileged services are active.
     */
    public boolean isActive() {
        ThreadUtil.assertMainThread();
        return mConnectionOwner.anyBound();
    }

    /**
     * Indicates that the process has settled after a restart.
     */
    public void notifyProcessSettledAfterRestart() {
        ThreadUtil.assertMainThread();
        mAfterRestartManager.notifyProcessSettledAfterRestart();
    }

    /**
     * Registers a runnable to be invoked after a backing service
     * defined in {@link ServiceBundle} has been started after a restart of the process.
     *
     * @param listener to invoke after restart.
     */
    public Disposable registerOnBackingServiceStartedAfterRestart(Runnable listener) {
        // A null listener throws NullPointerException at once. This method does not assert the
        // main thread.
        Objects.requireNonNull(listener, "listener");
        return mAfterRestartManager.registerOnBackingServiceStartedAfterRestart(listener);
    }

    /**
     * Generic class for a task result.
     */
    public interface TaskResult<T extends PrivilegedContext> {
        /**
         * Success is decided by type. get returns null for a Failure, and getError returns null
         * for a Success.
         */
        default boolean isSuccess() {
            return this instanceof Success;
        }

        default T get() {
            if (isSuccess()) {
                return ((Success<T>) this).value;
            }
            return null;
        }

        default Throwable getError() {
            if (!isSuccess()) {
                return ((Failure<?>) this).error;
            }
            return null;
        }

        class Success<T extends PrivilegedContext> implements TaskResult<T> {
            public final T value;

            public Success(T value) {
                this.value = value;
            }
        }

        class Failure<T extends PrivilegedContext> implements TaskResult<T> {
            public final Throwable error;

            public Failure(Throwable error) {
                this.error = error;
            }
        }
    }
}
