/*
 * Starts, binds and unbinds the ServiceBundle services and tracks which of them are connected.
 * bind starts the service with a restart-policy extra, then binds it, keeping one
 * BaseServiceConnection per component in mConnectionMap. A component normally enters
 * mConnectedBindings only after onServiceConnected has moved its service to the foreground with
 * the current notification. mLiveBindings publishes that set, and registered listeners hear of
 * successful binds, failed binds and unbinds. Two forever observers set up in the constructor
 * re-post notification updates while anything is bound and rebind services that
 * RestartedServiceRegistry reports as restarted. State is kept without locking and
 * LiveData.setValue needs the main thread, so calls must stay on it.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.elevation.ServiceRestartPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

final class ServiceConnectionOwner {
    private static final Log LOG = PrivilegedLogProvider.createLog(ServiceConnectionOwner.class);

    private final Context mContext;
    private final NotificationOwner mNotificationOwner;
    /**
     * Each update posts the mConnectedBindings object itself rather than a snapshot, so observers
     * read the live set.
     */
    private final MutableLiveData<Set<ComponentName>> mLiveBindings = new MutableLiveData<>(new HashSet<>());
    /**
     * Components whose service reached the foreground. An entry survives disconnects and leaves
     * only on unbind or when the foreground step fails.
     */
    private final Set<ComponentName> mConnectedBindings = new HashSet<>();
    /**
     * A component is present from the start of bind until unbind or a failure, and its presence
     * makes a second bind return NoServiceNeeded.
     */
    private final Map<ComponentName, BaseServiceConnection> mConnectionMap = new HashMap<>();
    /**
     * LinkedHashSet calls listeners in registration order and ignores a listener registered twice.
     */
    private final Set<ServiceListener> mServiceListeners = new LinkedHashSet<>();

    public ServiceConnectionOwner(Context context, NotificationOwner notificationOwner) {
        RestartedServiceRegistry serviceRegistry = RestartedServiceRegistry.getInstance();

        mContext = context;
        mNotificationOwner = notificationOwner;

        /**
         * Update the current notification when the conditions require that.
         */
        mNotificationOwner.getNotification().observeForever(value -> {
            /**
             * Only intervene when at least some services are bound so that they can appear
             * as foreground services.
             */
            if (!mConnectedBindings.isEmpty()) {
                mNotificationOwner.notify(value.getNotification());
            }
        });

        /**
         * Rebind services that were restarted by the system.
         */
        serviceRegistry.getRestartedServices().observeForever(componentNames -> {
            // Components that are already connected are skipped, so a repeated restart report does
            // not bind the same service twice.
            for (ComponentName name : componentNames) {
                if (mConnectedBindings.contains(name)) {
                    continue;
                }

                LOG.info("Rebinding service %s after restart", ComponentNameUtil.getSimpleName(name));
                try {
                    BindResult result = bind(name, ServiceRestartPolicy.AttemptRestart);
                    // Unlike a normal bind, the component is marked connected as soon as binding
                    // is accepted, before onServiceConnected runs. The later add there is ignored
                    // by the set.
                    if (result == BindResult.Success) {
                        mConnectedBindings.add(name);
                        mLiveBindings.setValue(mConnectedBindings);
                        dispatchListeners(it -> it.onSuccessfulBind(name));
                    }
                } catch (Throwable throwable) {
                    // The failure is logged and the loop moves on, so one failed rebind does not
                    // stop the others.
                    LOG.warning("Failed to bind restarted service %s, reason: %s", ComponentNameUtil.getSimpleName(name), throwable);
                }
            }
        });
    }

    public LiveData<Set<ComponentName>> getConnectedBindings() {
        return mLiveBindings;
    }

    /**
     * Binds the given service. Failures are reported to the listeners and any exception
     * raised while binding is rethrown.
     *
     * @return BindResult result
     */
    public BindResult bind(ComponentName componentName, ServiceRestartPolicy restartPolicy) throws Throwable {
        Throwable tr = null;
        BindResult result = BindResult.Failed;
        // When no notification value exists, setNotification(null) runs here, before any service
        // connects and asks for one in startForeground.
        Object value = mNotificationOwner.getNotification().getValue();

        if (value == null) {
            LOG.warning("Attempted to start service without a valid notification, fixing...");
            mNotificationOwner.setNotification(null);
        }

        // A component already in the map, whether still connecting or connected, is not bound a
        // second time.
        BaseServiceConnection connection = mConnectionMap.get(componentName);
        if (connection != null) {
            LOG.debug("Already bound to service " + ComponentNameUtil.getSimpleName(componentName));
            return BindResult.NoServiceNeeded;
        }

        // The connection is registered before binding so the failure path in onServiceConnected
        // can find it.
        connection = new BaseServiceConnection();
        mConnectionMap.put(componentName, connection);

        // The throwable is held instead of propagating at once, so the map entry is removed and
        // listeners are told before it is rethrown.
        try {
            result = bindService(componentName, restartPolicy, connection);
        } catch (Throwable t) {
            tr = t;
        }

        // Failed covers both a refused bind and an exception, because result keeps its initial
        // Failed value when bindService throws. Listeners get the throwable in the second case and
        // null in the first.
        if (result == BindResult.Failed) {
            LOG.debug("Failed to bind service " + ComponentNameUtil.getSimpleName(componentName));
            mConnectionMap.remove(componentName);
            Throwable bindFailure = tr;
            dispatchListeners(it -> it.onFailedBind(componentName, bindFailure));
        } else {
            LOG.debug("Bound service " + ComponentNameUtil.getSimpleName(componentName));
        }

        if (tr != null) {
            throw tr;
        }

        // Success only means the bind request was accepted; the component joins mConnectedBindings
        // later, in onServiceConnected.
        return result;
    }

    /**
     * Also works for a component that was never bound: the connection is then null, only
     * stopService runs, and listeners still get onUnbind.
     */
    public void unbind(ComponentName componentName) {
        BaseServiceConnection connection = mConnectionMap.get(componentName);

        mConnectedBindings.remove(componentName);
        mConnectionMap.remove(componentName);
        unbindComponent(componentName, connection);

        LOG.debug("Unbound service " + ComponentNameUtil.getSimpleName(componentName));
        dispatchListeners(it -> it.onUnbind(componentName));
    }

    /**
     * Stays true after onServiceDisconnected, because only unbind or a failed foreground start
     * removes a component.
     */
    public boolean anyBound() {
        return !mConnectedBindings.isEmpty();
    }

    private BindResult bindService(ComponentName componentName, ServiceRestartPolicy restartPolicy, BaseServiceConnection connection) {
        // The extra makes the service's onStartCommand return the start mode that matches the
        // policy.
        Intent intent = buildIntentWithRestartPolicy(componentName, restartPolicy);
        try {
            // Starting before binding keeps the service running on its own start, which is why
            // teardown also stops it. A null result means the system found no such service.
            ComponentName result = mContext.startService(intent);

            if (result == null) {
                return BindResult.Failed;
            }

            // When bindService returns false, the connection is still unbound and the service that
            // was just started is stopped, so nothing stays running.
            if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                unbindService(intent, connection);
                return BindResult.Failed;
            } else {
                return BindResult.Success;
            }
        } catch (Throwable throwable) {
            // Cleans up on any exception, then lets it propagate to bind, which records it.
            unbindService(intent, connection);
            throw throwable;
        }
    }

    /**
     * Unbinds the connection (if any) and stops the service.
     *
     * @param intent intent identifying the service to stop
     * @param connection the binder connection to inform (might be null)
     */
    private void unbindService(Intent intent, BaseServiceConnection connection) {
        if (connection != null) {
            try {
                mContext.unbindService(connection);
            } catch (Exception ex) {
                LOG.warning("Failed to unbind service, reason: %s", ex);
            }

            // After this, any late onServiceConnected on this connection returns at once, so a
            // stopped service is never moved to the foreground or reported as bound.
            connection.deactivate();
        }

        try {
            // Runs even without a connection, for example when startService succeeded but binding
            // threw.
            mContext.stopService(intent);
        } catch (Exception ex) {
            LOG.warning("Failed to stop service, reason: %s", ex);
        }
    }

    private void unbindComponent(ComponentName componentName, BaseServiceConnection connection) {
        /**
         * It is not necessary to supply the restart policy.
         */
        Intent intent = buildIntentWithoutRestartPolicy(componentName);
        unbindService(intent, connection);
    }

    public void registerListener(final ServiceListener listener) {
        mServiceListeners.add(listener);
    }

    public void unregisterListener(final ServiceListener listener) {
        mServiceListeners.remove(listener);
    }

    /**
     * Each listener is isolated: an exception from one is logged and the remaining listeners are
     * still called.
     */
    private void dispatchListeners(final Consumer<ServiceListener> consumer) {
        for (ServiceListener listener : mServiceListeners) {
            try {
                consumer.accept(listener);
            } catch (Throwable throwable) {
                LOG.debug("Listener " + listener.toString() + " failed for onFailedBind: %s", throwable);
            }
        }
    }

    private Intent buildIntentWithoutRestartPolicy(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        return intent;
    }

    private Intent buildIntentWithRestartPolicy(ComponentName componentName, ServiceRestartPolicy restartPolicy) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        ServiceBundle.ServiceBase.updateIntentWithExtras(intent, restartPolicy);
        return intent;
    }

    private class BaseServiceConnection implements ServiceConnection {
        /**
         * Starts true, and once deactivate clears it, it stays false. Every bind creates a new
         * connection object.
         */
        private boolean mActive = true;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (!mActive) {
                return;
            }

            LOG.debug("Service connected: " + ComponentNameUtil.getSimpleName(componentName));

            boolean success = true;

            // Fetched before the cast so that a missing notification is replaced before
            // startForeground needs it.
            NotificationOwner.NotificationInfo info = getValidNotificationInfo();
            // The cast only succeeds for the in-process ServiceBinder that ServiceBase.onBind
            // returns.
            ServiceBundle.ServiceBase instance = ((ServiceBundle.ServiceBinder)iBinder).getInstance();
            try {

                /**
                 * Move the freshly connected service to the foreground.
                 */
                instance.startForeground(info.getId(), info.getNotification());
            } catch (Throwable throwable) {

                /**
                 * Failed to move service to foreground.
                 */
                LOG.warning("Failed to start foreground service for %s, reason: %s", ComponentNameUtil.getSimpleName(componentName), throwable);

                // Same teardown as unbind: the map entry is dropped and the service is unbound and
                // stopped, so a later bind starts fresh.
                BaseServiceConnection connection = mConnectionMap.get(componentName);
                if (connection != null) {
                    mConnectionMap.remove(componentName);
                    unbindComponent(componentName, connection);
                }

                // The set is republished only if it held the component, for example after the
                // restart observer added it early.
                if (mConnectedBindings.remove(componentName)) {
                    dispatch();
                }

                dispatchListeners(it -> it.onFailedBind(componentName, throwable));
                success = false;
            }

            if (!success) {
                return;
            }

            mConnectedBindings.add(componentName);
            dispatch();

            dispatchListeners(it -> it.onSuccessfulBind(componentName));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Listeners are not told here; observers of getConnectedBindings are re-notified with
            // an unchanged set.
            LOG.debug("Service disconnected: " + ComponentNameUtil.getSimpleName(componentName));
            // The entry is kept because the binding stays registered until unbind. The component
            // stays in mConnectedBindings, so anyBound stays true.

            /**
             * componentName is intentionally left in mConnectedBindings here.
             */
            dispatch();
        }

        public void deactivate() {
            mActive = false;
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            // Only logged. The component stays in mConnectionMap and mConnectedBindings until
            // unbind clears it.
            LOG.error("Binding died for " + ComponentNameUtil.getSimpleName(componentName));
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            LOG.bug("Null binding for " + ComponentNameUtil.getSimpleName(componentName));
        }

        /**
         * LiveData notifies active observers on every setValue, even when the set's contents did
         * not change.
         */
        private void dispatch() {
            mLiveBindings.setValue(mConnectedBindings);
        }

        /**
         * When no notification is set, the value returned by setNotification(null) is used
         * instead.
         */
        private NotificationOwner.NotificationInfo getValidNotificationInfo() {
            NotificationOwner.NotificationInfo value = mNotificationOwner.getNotification().getValue();
            return value == null ? mNotificationOwner.setNotification(null) : value;
        }
    }
}
