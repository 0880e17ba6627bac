package cz.dorvezo.softphone.call.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.InstanceExt;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.ResponseStatusLine;
import cz.dorvezo.libsoftphone.data.TranslationRequest;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.translations.NativeTranslations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Helpers for the call screen built on the engine's calls and conferences (call groups). A call
 * always belongs to one conference; a conference of one call is a plain call.
 */
public final class CallUtil {

    private CallUtil() {
    }

    // Call state

    public static boolean isTerminal(@NonNull CallEvent call) {
        return Instance.Calls.getState(call).isTerminal();
    }

    /**
     * Whether the engine still holds the call in one of its conferences.
     */
    public static boolean isCallInRepository(@NonNull CallEvent call) {
        return InstanceExt.Calls.Conferences.filterCall(other -> isSameCall(other, call)).isPresent();
    }

    /**
     * Every call of every conference that has not ended, in conference order.
     */
    @NonNull
    public static Stream<CallEvent> getNonTerminalCalls() {
        return InstanceExt.Calls.Conferences.filterCalls(call -> !isTerminal(call));
    }

    /**
     * A call that has not ended and belongs to another conference than the given call, or null.
     */
    @Nullable
    public static CallEvent getAlternativeNonTerminalCall(@NonNull CallEvent call) {
        final String conferenceId = Instance.Calls.Conferences.get(call);
        return getNonTerminalCalls()
                .filter(other -> !isSameCall(other, call))
                .filter(other -> conferenceId == null || !conferenceId.equals(Instance.Calls.Conferences.get(other)))
                .findFirst()
                .orElse(null);
    }

    // Conferences

    /**
     * A call is shown as a conference when its group has more than one call.
     */
    public static boolean isConference(@NonNull CallEvent call) {
        return Instance.Calls.Conferences.getSize(call) > 1;
    }

    /**
     * The active conference is the one not put on hold locally: at least one of its live calls is
     * not locally held.
     */
    public static boolean isActiveConference(@Nullable String conferenceId) {
        if (conferenceId == null) {
            return false;
        }
        return InstanceExt.Calls.Conferences.getAllCalls(conferenceId)
                .anyMatch(call -> !isTerminal(call) && !InstanceExt.Calls.isLocallyHeld(call));
    }

    /**
     * Number of conferences that still have a call which has not ended.
     */
    public static int getGroupsWithNonTerminalCallsCount() {
        return (int) Arrays.stream(Instance.Calls.Conferences.list())
                .filter(CallUtil::hasNonTerminalCall)
                .count();
    }

    /**
     * The other conferences with a live call, which the given call's conference can be joined
     * with or switched to.
     */
    @NonNull
    public static ArrayList<String> getAlternativeConferences(@NonNull CallEvent call) {
        final String own = Instance.Calls.Conferences.get(call);
        return Arrays.stream(Instance.Calls.Conferences.list())
                .filter(conferenceId -> !Objects.equals(conferenceId, own))
                .filter(CallUtil::hasNonTerminalCall)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Moves the calls of the second conference into the first one.
     */
    public static void join(@NonNull String conferenceId, @NonNull String otherConferenceId) {
        if (conferenceId.equals(otherConferenceId)) {
            return;
        }
        joinNative(conferenceId, otherConferenceId);
    }

    /**
     * Splits the whole conference into separate calls.
     */
    public static void split(@Nullable String conferenceId) {
        if (conferenceId == null) {
            return;
        }
        splitConferenceNative(conferenceId);
    }

    /**
     * Takes the single call out of its conference.
     */
    public static void split(@NonNull CallEvent call) {
        if (!isConference(call)) {
            return;
        }
        splitCallNative(call);
    }

    // Labels

    /**
     * The label of the call state; the response code of the INVITE, if any, refines it.
     */
    @Nullable
    public static String getStateLabel(@Nullable Call.State state, @NonNull CallEvent call) {
        final ResponseStatusLine statusLine = Instance.Calls.getInviteResponseStatusLine(call);
        return resolve(CallLabelsNative.stateLabel(state, statusLine != null ? statusLine.code : null));
    }

    /**
     * The label of a finished call's result (see {@link CallEvent.Result}).
     */
    @Nullable
    public static String getResultLabel(int result, @Nullable String errorCode) {
        return resolve(CallLabelsNative.resultLabel(result, errorCode));
    }

    // Features of the call, its account and the engine configuration

    public static boolean shouldShowVideoControls(@NonNull CallEvent call) {
        return isVideoAllowedNative(call);
    }

    public static boolean isCrmInfoAvailable(@NonNull CallEvent call) {
        return isCrmInfoAvailableNative(call);
    }

    public static boolean isAutoAnswered(@NonNull CallEvent call) {
        return isAutoAnsweredNative(call);
    }

    public static boolean callUsesHDAudio(@NonNull CallEvent call) {
        return usesHDAudioNative(call);
    }

    public static boolean shouldShowCallInfoButton() {
        return isCallInfoAllowedNative();
    }

    public static boolean isZrtpCallerIdFeatureOn(@NonNull CallEvent call) {
        return isZrtpCallerIdFeatureOnNative(call);
    }

    public static boolean isZrtpMitmInAccount(@NonNull CallEvent call) {
        return isZrtpMitmInAccount(call.getAccountId());
    }

    public static boolean isZrtpMitmInAccount(@Nullable String accountId) {
        if (accountId == null) {
            return false;
        }
        return isZrtpMitmInAccountNative(accountId);
    }

    // Internals

    private static boolean hasNonTerminalCall(@NonNull String conferenceId) {
        return InstanceExt.Calls.Conferences.getAllCalls(conferenceId).anyMatch(call -> !isTerminal(call));
    }

    /**
     * Calls are matched by their call object id; events without one fall back to the stored event.
     */
    private static boolean isSameCall(@NonNull CallEvent a, @NonNull CallEvent b) {
        if (a == b) {
            return true;
        }
        if (a.getObjectId() != null || b.getObjectId() != null) {
            return Objects.equals(a.getObjectId(), b.getObjectId());
        }
        return a.isSameAs(b);
    }

    @Nullable
    private static String resolve(@Nullable TranslationRequest request) {
        return request == null ? null : NativeTranslations.resolveTranslationRequest(request);
    }

    @JNI
    private static native void joinNative(String conferenceId, String otherConferenceId);

    @JNI
    private static native void splitConferenceNative(String conferenceId);

    @JNI
    private static native void splitCallNative(CallEvent call);

    @JNI
    private static native boolean isVideoAllowedNative(CallEvent call);

    @JNI
    private static native boolean isCrmInfoAvailableNative(CallEvent call);

    @JNI
    private static native boolean isAutoAnsweredNative(CallEvent call);

    @JNI
    private static native boolean usesHDAudioNative(CallEvent call);

    @JNI
    private static native boolean isCallInfoAllowedNative();

    @JNI
    private static native boolean isZrtpCallerIdFeatureOnNative(CallEvent call);

    @JNI
    private static native boolean isZrtpMitmInAccountNative(String accountId);
}
