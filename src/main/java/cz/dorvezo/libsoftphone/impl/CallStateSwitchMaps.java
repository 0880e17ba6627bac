/*
 * Fills lookup tables at class load, and a switch then uses them to branch on an int instead of an
 * enum. dataCallState maps each Call.State ordinal to a case number from 1 to 17, and holdState
 * maps each Call.HoldState ordinal to a number from 1 to 4. The case numbers are fixed literals
 * that do not depend on ordinals, so reordering an enum changes only which slot holds a number,
 * not the number itself. Both fields are final and assigned once, after their arrays are filled.
 */
package cz.dorvezo.libsoftphone.impl;

import cz.dorvezo.libsoftphone.call.CallState;
import cz.dorvezo.libsoftphone.data.Call;

/**
 * Case indices for switches over {@link Call.State}, {@link CallState} and {@link Call.HoldState}.
 */
public final class CallStateSwitchMaps {
    public static final int[] dataCallState;
    public static final int[] holdState;

    static {
        // The array gets one slot per constant because it is sized from values(). A slot that
        // nothing below fills stays 0, which a switch reads as its default case.
        int[] states = new int[Call.State.values().length];
        // Every constant is looked up inside its own try. A NoSuchFieldError, raised when the
        // running enum lacks that constant, then skips only that one entry and the rest of the
        // table is still built.
        try {
            // The numbers follow the listed order, not the ordinal. For example,
            // dataCallState[Call.State.Established.ordinal()] is 11 whatever ordinal Established
            // has.
            states[Call.State.Unknown.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Trying.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Ringing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Busy.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingAnswered.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingTrying.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingRinging.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingIgnored.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingRejected.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingMissed.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Established.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Error.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Unauthorized.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.Terminated.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingForwarded.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.IncomingAnsweredElsewhere.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            states[Call.State.RedirectedToAlternativeService.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after all seventeen entries are written, so it never refers
        // to a half-built table.
        dataCallState = states;
        int[] callStates = new int[CallState.values().length];
        try {
            callStates[CallState.Unknown.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Trying.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Ringing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Busy.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingAnswered.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingTrying.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingRinging.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingIgnored.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingRejected.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingMissed.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Established.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Error.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Unauthorized.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.Terminated.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingForwarded.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.IncomingAnsweredElsewhere.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            callStates[CallState.RedirectedToAlternativeService.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // The hold-state table also gets one slot per constant and uses the same pattern: a
        // separate try per entry, and 0 for anything absent.
        int[] holdStates = new int[Call.HoldState.values().length];
        try {
            // Hold states are numbered from 1 on their own, so holdState shares no numbering with
            // dataCallState.
            holdStates[Call.HoldState.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            holdStates[Call.HoldState.Active.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            holdStates[Call.HoldState.Pending.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            holdStates[Call.HoldState.Held.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        holdState = holdStates;
    }
}
