/*
 * Builds a lookup table once, at class load, that turns a CallState ordinal into a fixed case
 * number from 1 to 9, so a switch can branch on an int.
 */
package cz.dorvezo.libsoftphone.impl;

import cz.dorvezo.libsoftphone.call.CallState;

/**
 * Case indices for a switch over {@link CallState}.
 */
public final class CallStateSwitchMap {
    public static final int[] callState;

    static {
        // The array has one slot per constant, and unlisted slots stay 0. For example,
        // callState[CallState.Established.ordinal()] is 0, which sends Established to the default
        // branch.
        int[] states = new int[CallState.values().length];
        try {
            // Each entry has its own try, so a constant missing from the enum at run time skips
            // only that entry.
            states[CallState.Busy.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.IncomingRejected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.IncomingMissed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.Error.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.Unauthorized.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.Terminated.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.IncomingForwarded.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.IncomingAnsweredElsewhere.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            states[CallState.RedirectedToAlternativeService.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        callState = states;
    }
}
