/*
 * Tracks each started PrivilegedContext together with its privileges, maps every privilege to one
 * ServiceBundle service, and keeps the bindings on ServiceConnectionOwner in line with the union
 * of those privileges. start registers and attaches a context, then upgrades by binding any
 * missing services. stop, stopAll and bind failures remove contexts, then downgrade by unbinding
 * services no remaining context needs. Lifecycle states follow the connected set: STARTED when all
 * of a context's services are bound, CREATED otherwise, and DESTROYED on stop. mContexts has no
 * locking, and PrivilegedManager calls in only after asserting the main thread.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.elevation.Privilege;
import cz.dorvezo.libsoftphone.internal.util.StandbyBucketUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Groups the contexts started via {@link PrivilegedManager#start(Supplier)} and binds
 * the services required by their privileges.
 */
final class PrivilegedContextHolder {

    private static final Log LOG = PrivilegedLogProvider.createLog(PrivilegedContextHolder.class);

    private final Context mContext;
    private final ServiceConnectionOwner mServiceConnectionOwner;
    /**
     * Keyed by context instance. The value is the context's own privilege set as returned by
     * getPrivileges, not a copy.
     */
    private final Map<PrivilegedContext, EnumSet<Privilege>> mContexts = new HashMap<>();

    public PrivilegedContextHolder(@NonNull Context context,
                                   @NonNull ServiceConnectionOwner serviceConnectionOwner) {
        mContext = context;
        mServiceConnectionOwner = serviceConnectionOwner;

        // Every change to the connected set re-evaluates the state of all registered contexts.
        mServiceConnectionOwner.getConnectedBindings().observeForever(this::updateContextStates);
        mServiceConnectionOwner.registerListener(new ServiceListener() {
            @Override
            public void onFailedBind(ComponentName name, Throwable exception) {
                // Contexts are collected first and removed after the loop, because removing from
                // mContexts while iterating its entrySet would throw
                // ConcurrentModificationException.
                var contextsToUnregister = new HashSet<PrivilegedContext>();

                for (var entry : mContexts.entrySet()) {
                    // A context is affected when any one of its privileges maps to the failed
                    // service class. Other privileges it holds are not reported as failed.
                    var className = name.getClassName();
                    var failedPrivileges = new HashSet<Privilege>();

                    for (var privilege : entry.getValue()) {
                        if (className.equals(getServiceClassForPrivilege(privilege).getName())) {
                            failedPrivileges.add(privilege);
                        }
                    }

                    if (!failedPrivileges.isEmpty()) {
                        var context = entry.getKey();
                        contextsToUnregister.add(context);

                        var registry = context.getLifecycleRegistry();
                        LOG.warning(
                                "Failed to bind to " + ComponentNameUtil.getSimpleName(name)
                                        + " for " + context.getClass().getSimpleName()
                                        + " for privileges "
                                        + failedPrivileges.stream()
                                            .map(Enum::name)
                                            .collect(Collectors.joining(", "))
                                        + ". Current state: "
                                        + registry.getCurrentState());

                        // Falling from STARTED to CREATED dispatches onStop through the observer
                        // registered by PrivilegedContext. A context still INITIALIZED is left as
                        // it is.
                        if (registry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                            LOG.info("Resetting state to CREATED");
                            registry.setCurrentState(Lifecycle.State.CREATED);
                        }

                        // Reached only with a non-empty set, which matters because EnumSet.copyOf
                        // throws on an empty plain collection.
                        context.onStartFailed(EnumSet.copyOf(failedPrivileges), exception);
                    }
                }

                for (var context : contextsToUnregister) {
                    mContexts.remove(context);
                }

                // Runs after the removals, so services needed only by the failed contexts are
                // unbound.
                downgradeContext();
            }
        });
    }

    /**
     * Start a context. If the context was successfully upgraded within
     * {@link #upgradeContext()}, return the context instance. Otherwise remove
     * the context instance from the map of known contexts, downgrade the context
     * if necessary and return {@code null}.
     *
     * @param constructor the instance that is responsible for constructing
     *                    the intended context instance when called
     * @return the created context or {@code null} if the created context could
     *         not be used
     * @param <T> the type of the context that we want to create
     */
    public <T extends PrivilegedContext> T start(Supplier<T> constructor) {
        var context = constructor.get();

        // Registered before upgradeContext so that the target privileges include this context's
        // own privileges.
        mContexts.put(context, context.getPrivileges());
        // attachContext only sets a base when none is set yet.
        context.attachContext(mContext);

        logTargetPrivileges();
        logCurrentStandbyBucket();

        // On failure, the context's lifecycle is left untouched. Removing it and then downgrading
        // drops any binding that only this context required.
        if (!upgradeContext()) {
            mContexts.remove(context);
            downgradeContext();
            return null;
        }

        return context;
    }

    /**
     * Remove the context from the map of known contexts, update its state and
     * downgrade the context as needed.
     *
     * @param context the context to remove
     */
    public void stop(PrivilegedContext context) throws RuntimeException {
        // Stopping an unknown or already stopped context throws instead of being ignored.
        if (!mContexts.containsKey(context)) {
            throw new RuntimeException("Context not found");
        }

        mContexts.remove(context);

        var registry = context.getLifecycleRegistry();
        // A jump from STARTED to DESTROYED dispatches onStop and then onDestroy. Contexts never
        // moved past INITIALIZED are only removed.
        if (registry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            registry.setCurrentState(Lifecycle.State.DESTROYED);
        }

        logTargetPrivileges();
        logCurrentStandbyBucket();
        downgradeContext();
    }

    /**
     * Clear the map of known contexts, update their states and downgrade
     * the context as needed.
     */
    public void stopAll() {
        LOG.info("Stopping all contexts");

        // Lifecycles are changed while iterating, and the map is cleared only afterwards.
        for (var context : mContexts.keySet()) {
            var registry = context.getLifecycleRegistry();
            if (registry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                registry.setCurrentState(Lifecycle.State.DESTROYED);
            }
        }

        mContexts.clear();

        logTargetPrivileges();
        logCurrentStandbyBucket();
        // With the map empty, the target set is empty, so every connected service gets unbound.
        downgradeContext();
    }

    private void logTargetPrivileges() {
        var names = getTargetComponentNames().stream()
                .map(ComponentNameUtil::getSimpleName)
                .collect(Collectors.toSet());

        if (names.isEmpty()) {
            LOG.info("Target privileges: <none>");
        } else {
            LOG.info("Target privileges: " + TextUtils.join(", ", names));
        }
    }

    private void logCurrentStandbyBucket() {
        StandbyBucketUtil.logCurrentStandbyBucket(mContext, true);
    }

    private Set<ComponentName> getTargetComponentNames() {
        return getComponentNames(mContext, getTargetPrivileges());
    }

    /**
     * The union across all contexts, so two contexts that both need Microphone still yield a
     * single target.
     */
    private EnumSet<Privilege> getTargetPrivileges() {
        var privileges = EnumSet.noneOf(Privilege.class);

        for (var componentPrivileges : mContexts.values()) {
            privileges.addAll(componentPrivileges);
        }

        return privileges;
    }

    private void downgradeContext() {
        var connectedComponentNames = mServiceConnectionOwner.getConnectedBindings().getValue();
        var targetComponentNames = getTargetComponentNames();

        // Iterates over a copy, so the loop does not depend on the connected set staying unchanged
        // while unbind runs.
        for (var componentName : new HashSet<>(connectedComponentNames)) {
            if (!targetComponentNames.contains(componentName)) {
                mServiceConnectionOwner.unbind(componentName);
            }
        }

        LOG.debug("Context downgrade finished");
    }

    /**
     * Bind to the target services as needed and update the context states accordingly.
     *
     * @return whether the operation succeeded
     */
    private boolean upgradeContext() {
        var connectedComponentNames = mServiceConnectionOwner.getConnectedBindings().getValue();
        // The aggregate starts at NoServiceNeeded. Any Failed sticks, Success replaces only a
        // non-failed result, and an in-progress result changes nothing. Example: PhoneCall already
        // connected and Microphone returning Success gives Success.
        var bindResult = BindResult.NoServiceNeeded;
        Map<String, Throwable> failures = new HashMap<>();

        // Covers every registered context, so services still missing for earlier contexts are
        // retried too.
        for (var privilege : getTargetPrivileges()) {
            var componentClass = getServiceClassForPrivilege(privilege);
            var componentName = new ComponentName(mContext, componentClass);

            if (!connectedComponentNames.contains(componentName)) {
                LOG.debug("Upgrading context to include "
                        + ComponentNameUtil.getSimpleName(componentName));
                var specificBindResult = BindResult.Failed;

                try {
                    specificBindResult = mServiceConnectionOwner.bind(componentName, privilege.getRestartPolicy());
                } catch (Throwable exception) {
                    failures.put(ComponentNameUtil.getSimpleName(componentName), exception);
                }

                if (specificBindResult == BindResult.Failed) {
                    LOG.warning("Failed to bind to "
                            + ComponentNameUtil.getSimpleName(componentName));
                    bindResult = BindResult.Failed;
                } else if (specificBindResult == BindResult.Success) {
                    LOG.debug("Successfully bound to "
                            + ComponentNameUtil.getSimpleName(componentName));
                    if (bindResult != BindResult.Failed) {
                        bindResult = BindResult.Success;
                    }
                } else {
                    LOG.debug("Binding to "
                            + ComponentNameUtil.getSimpleName(componentName)
                            + " already in progress");
                }
            }
        }

        // No bind was issued, so no change to the connected set may follow to trigger the
        // observer. States are therefore updated directly here. After a Success, the observer does
        // it once the binding connects.
        if (bindResult == BindResult.NoServiceNeeded) {
            LOG.debug("No services needed, updating context states");
            updateContextStates(mServiceConnectionOwner.getConnectedBindings().getValue());
        } else if (bindResult == BindResult.Success) {
            LOG.debug("Context upgrade passed");
        } else {
            LOG.debug("Context upgrade failed");
        }

        for (var failureEntry: failures.entrySet()) {
            LOG.warning("Component " + failureEntry.getKey() + " failed with exceptions " + failureEntry.getValue().toString());
        }

        // True for both Success and NoServiceNeeded.
        return bindResult != BindResult.Failed;
    }

    /**
     * Update state of all known contexts. Set the state to CREATED when at least
     * one required service is not available and to STARTED otherwise.
     *
     * @param connectedComponentNames set of services which are currently bound
     */
    private void updateContextStates(Set<ComponentName> connectedComponentNames) {
        for (var entry : mContexts.entrySet()) {
            var componentNames = getComponentNames(mContext, entry.getValue());
            var registry = entry.getKey().getLifecycleRegistry();

            // A context whose privilege set is empty has no required services, so containsAll is
            // true and it goes to STARTED.
            if (connectedComponentNames.containsAll(componentNames)) {
                // From INITIALIZED, this dispatches onCreate and then onStart through
                // PrivilegedContext's observer.
                registry.setCurrentState(Lifecycle.State.STARTED);
            } else {
                registry.setCurrentState(Lifecycle.State.CREATED);
            }
        }
    }

    private static Set<ComponentName> getComponentNames(
            Context context,
            EnumSet<Privilege> componentPrivileges
    ) {
        var componentNames = new HashSet<ComponentName>();

        for (var privilege : componentPrivileges) {
            componentNames.add(new ComponentName(context, getServiceClassForPrivilege(privilege)));
        }

        return componentNames;
    }

    private static Class<? extends ServiceBundle.ServiceBase> getServiceClassForPrivilege(
            Privilege privilege
    ) {
        switch (privilege) {
            case PhoneCall:
                return ServiceBundle.PhoneCallService.class;
            case Location:
                return ServiceBundle.LocationService.class;
            case Microphone:
                return ServiceBundle.MicrophoneService.class;
            case Camera:
                return ServiceBundle.CameraService.class;
        }
        // Any privilege outside the four cases above ends here with an error instead of a null
        // class.
        throw new IncompatibleClassChangeError();
    }
}
