/*
 * Callback that reports either a successful elevation or which privileges failed and why.
 */
package cz.dorvezo.libsoftphone.internal.service;

import cz.dorvezo.libsoftphone.elevation.Privilege;

import java.util.EnumSet;

public interface ElevationStateChanged {
    void onSuccess();
    void onFailure(EnumSet<Privilege> privileges, Throwable throwable);
}
