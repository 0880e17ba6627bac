/*
 * A privileged context that asks only for the PhoneCall privilege and passes the result of its
 * start to an ElevationStateChanged callback. onStart reports success, and onStartFailed forwards
 * the failed privileges together with the cause.
 */
package cz.dorvezo.libsoftphone.internal.service;

import cz.dorvezo.libsoftphone.elevation.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;

import java.util.EnumSet;

public class ElevatedContext extends PrivilegedContext {
    private final ElevationStateChanged mStateChanged;

    public ElevatedContext(ElevationStateChanged stateChanged) {
        super(EnumSet.of(Privilege.PhoneCall));
        mStateChanged = stateChanged;
    }

    @Override
    protected void onStart() {
        mStateChanged.onSuccess();
    }

    @Override
    protected void onStartFailed(EnumSet<Privilege> privileges, Throwable throwable) {
        mStateChanged.onFailure(privileges, throwable);
    }
}
