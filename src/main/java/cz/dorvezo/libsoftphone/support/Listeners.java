/*
 * Engine callbacks arrive through the overridden Observer methods, and each one goes to dispatch,
 * which walks mListeners in registration order and calls only the listeners that are instances of
 * the matching On... interface. Listeners are added and removed through register, unregister or
 * registerDisposing, and all three share one copy-on-write list. Because of that list, listeners
 * can come and go from any thread, even while a dispatch is running. Each override passes its
 * arguments unchanged to every matching listener.
 */
package cz.dorvezo.libsoftphone.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.Observer;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.data.Balance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.InboundComposingInfo;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.observer.TelecomError;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * An {@link Observer} that fans every engine callback out to registered listeners. A listener
 * implements one or more of the nested On... interfaces and receives only those callbacks.
 */
public abstract class Listeners extends Observer {

    /**
     * Common base of all listener interfaces.
     */
    public interface Any {
    }

    /**
     * Every interface extends Any so that register accepts it. One object can implement several of
     * them, and each matching callback then reaches it.
     */
    @FunctionalInterface
    public interface OnNewCall extends Any {
        /**
         * The same CallEvent instance is handed to every matching listener, one after another in
         * registration order.
         */
        void onNewCall(@NonNull CallEvent call);
    }

    @FunctionalInterface
    public interface OnCallStateChanged extends Any {
        void onCallStateChanged(@NonNull CallEvent call, @NonNull Call.State state);
    }

    @FunctionalInterface
    public interface OnCallHoldStateChanged extends Any {
        void onCallHoldStateChanged(@NonNull CallEvent call, @NonNull Call.HoldStates states);
    }

    @FunctionalInterface
    public interface OnMediaStatusChanged extends Any {
        void onMediaStatusChanged(@NonNull CallEvent call);
    }

    @FunctionalInterface
    public interface OnTransferOffered extends Any {
        void onTransferOffered(@NonNull CallEvent call);
    }

    @FunctionalInterface
    public interface OnMissedCalls extends Any {
        /**
         * The array is passed by reference and is never copied. All listeners see the same array,
         * so a change made by one listener is seen by the listeners after it.
         */
        void onMissedCalls(@NonNull CallEvent[] calls);
    }

    @FunctionalInterface
    public interface OnVideoFlowChanged extends Any {
        void onVideoFlowChanged(boolean incoming, boolean outgoing);
    }

    @FunctionalInterface
    public interface OnCallRepositoryChanged extends Any {
        void onCallRepositoryChanged();
    }

    @FunctionalInterface
    public interface OnAudioEndpointChanged extends Any {
        void onAudioEndpointChanged(@NonNull AudioEndpoint endpoint);
    }

    @FunctionalInterface
    public interface OnAvailableAudioEndpointsChanged extends Any {
        /**
         * As with the missed-calls array, a single list object is shared by every listener that
         * receives it.
         */
        void onAvailableAudioEndpointsChanged(@NonNull List<AudioEndpoint> availableAudioEndpoints);
    }

    @FunctionalInterface
    public interface OnTelecomError extends Any {
        /**
         * The errors list is shared the same way, so listeners should only read it.
         */
        void onTelecomError(@NonNull List<TelecomError> errors);
    }

    @FunctionalInterface
    public interface OnRegistrationStateChanged extends Any {
        /**
         * accountId is nullable, so an implementation must handle a null id.
         */
        void onRegistrationStateChanged(@Nullable String accountId, @NonNull RegistrationState state);
    }

    @FunctionalInterface
    public interface OnAccountSettingsChanged extends Any {
        void onAccountSettingsChanged(@Nullable String accountId);
    }

    @FunctionalInterface
    public interface OnSettingsChanged extends Any {
        void onSettingsChanged();
    }

    @FunctionalInterface
    public interface OnBalance extends Any {
        void onBalance(@Nullable String accountId, @NonNull Balance.Record balance);
    }

    @FunctionalInterface
    public interface OnVoicemail extends Any {
        /**
         * voicemail may be null while forSipIdentity never is, so an implementation should check
         * the record before using it.
         */
        void onVoicemail(@NonNull String forSipIdentity, @Nullable Voicemail.Record voicemail);
    }

    @FunctionalInterface
    public interface OnDndActiveChanged extends Any {
        void onDndActiveChanged(@Nullable String accountId, boolean active);
    }

    @FunctionalInterface
    public interface OnNetworkChangeDetected extends Any {
        /**
         * Network has a None value, so listeners are told when connectivity is lost, not only when
         * it changes kind.
         */
        void onNetworkChangeDetected(@NonNull Network network);
    }

    @FunctionalInterface
    public interface OnPushTestScheduled extends Any {
        void onPushTestScheduled(@Nullable String accountId, @NonNull PushTestScheduleResult result);
    }

    @FunctionalInterface
    public interface OnPushTestArrived extends Any {
        void onPushTestArrived(@Nullable String accountId);
    }

    @FunctionalInterface
    public interface OnEventsChanged extends Any {
        void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams);
    }

    @FunctionalInterface
    public interface OnNewMessage extends Any {
        void onNewMessage(@NonNull MessageEvent event);
    }

    @FunctionalInterface
    public interface OnComposingInfo extends Any {
        void onComposingInfo(@NonNull InboundComposingInfo composingInfo);
    }

    @FunctionalInterface
    public interface OnContactsChanged extends Any {
        /**
         * This interface and the next carry only the source type. Because they are separate, a
         * listener can take either change without the other.
         */
        void onContactsChanged(@NonNull ContactSourceType source);
    }

    @FunctionalInterface
    public interface OnContactSourceIndexChanged extends Any {
        void onContactSourceIndexChanged(@NonNull ContactSourceType source);
    }

    /**
     * Registration order is kept; a listener registered twice is called twice.
     */
    private final List<Any> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not checked. A listener added while a dispatch is running is not called by
     * that dispatch, because the loop iterates the list as it was when the loop began.
     */
    public void register(@NonNull Any listener) {
        mListeners.add(listener);
    }

    public void unregister(@NonNull Any listener) {
        // List.remove(Object) drops only the first equal entry, so a listener registered twice
        // needs two unregister calls, and an unknown listener is ignored. Removing a listener
        // during a dispatch does not stop that dispatch from calling it.
        mListeners.remove(listener);
    }

    /**
     * Registers the listener; disposing the result unregisters it.
     */
    @NonNull
    public Disposable registerDisposing(@NonNull Any listener) {
        register(listener);
        // The Disposable captures this exact listener object, so disposing it removes one
        // registration of that listener.
        return Disposable.fromRunnable(() -> unregister(listener));
    }

    /**
     * Every override shares this type-filtered fan-out. The class token both tests membership with
     * isInstance and casts, so action sees the listener as T. For example, a listener implementing
     * OnNewCall and OnNewMessage is skipped by onCallStateChanged but called by onNewCall and
     * onNewMessage.
     */
    private <T> void dispatch(Class<T> type, Consumer<T> action) {
        // The loop iterates a snapshot of the copy-on-write list, so concurrent register or
        // unregister calls cause no ConcurrentModificationException, and no lock is held while
        // listeners run.
        for (Any listener : mListeners) {
            if (type.isInstance(listener)) {
                // An exception thrown by a listener propagates out of dispatch, and the listeners
                // after it in the list are not called for this event.
                action.accept(type.cast(listener));
            }
        }
    }

    /**
     * Each override below names its interface class and forwards the engine's arguments unchanged.
     * One lambda is built per event and reused for every matching listener.
     */
    @Override
    public void onNewCall(@NonNull CallEvent call) {
        dispatch(OnNewCall.class, l -> l.onNewCall(call));
    }

    @Override
    public void onCallStateChanged(@NonNull CallEvent call, @NonNull Call.State state) {
        dispatch(OnCallStateChanged.class, l -> l.onCallStateChanged(call, state));
    }

    @Override
    public void onCallHoldStateChanged(@NonNull CallEvent call, @NonNull Call.HoldStates states) {
        dispatch(OnCallHoldStateChanged.class, l -> l.onCallHoldStateChanged(call, states));
    }

    @Override
    public void onMediaStatusChanged(@NonNull CallEvent call) {
        dispatch(OnMediaStatusChanged.class, l -> l.onMediaStatusChanged(call));
    }

    @Override
    public void onTransferOffered(@NonNull CallEvent call) {
        dispatch(OnTransferOffered.class, l -> l.onTransferOffered(call));
    }

    @Override
    public void onMissedCalls(@NonNull CallEvent[] calls) {
        dispatch(OnMissedCalls.class, l -> l.onMissedCalls(calls));
    }

    @Override
    public void onVideoFlowChanged(boolean incoming, boolean outgoing) {
        dispatch(OnVideoFlowChanged.class, l -> l.onVideoFlowChanged(incoming, outgoing));
    }

    @Override
    public void onCallRepositoryChanged() {
        // This lambda captures nothing. It only calls the no-argument method on each matching
        // listener.
        dispatch(OnCallRepositoryChanged.class, l -> l.onCallRepositoryChanged());
    }

    @Override
    public void onAudioEndpointChanged(@NonNull AudioEndpoint endpoint) {
        dispatch(OnAudioEndpointChanged.class, l -> l.onAudioEndpointChanged(endpoint));
    }

    @Override
    public void onAvailableAudioEndpointsChanged(@NonNull List<AudioEndpoint> availableAudioEndpoints) {
        dispatch(OnAvailableAudioEndpointsChanged.class, l -> l.onAvailableAudioEndpointsChanged(availableAudioEndpoints));
    }

    @Override
    public void onTelecomError(@NonNull List<TelecomError> errors) {
        dispatch(OnTelecomError.class, l -> l.onTelecomError(errors));
    }

    @Override
    public void onRegistrationStateChanged(@Nullable String accountId, @NonNull RegistrationState state) {
        dispatch(OnRegistrationStateChanged.class, l -> l.onRegistrationStateChanged(accountId, state));
    }

    @Override
    public void onAccountSettingsChanged(@Nullable String accountId) {
        dispatch(OnAccountSettingsChanged.class, l -> l.onAccountSettingsChanged(accountId));
    }

    @Override
    public void onSettingsChanged() {
        dispatch(OnSettingsChanged.class, l -> l.onSettingsChanged());
    }

    @Override
    public void onBalance(@Nullable String accountId, @NonNull Balance.Record balance) {
        dispatch(OnBalance.class, l -> l.onBalance(accountId, balance));
    }

    @Override
    public void onVoicemail(@NonNull String forSipIdentity, @Nullable Voicemail.Record voicemail) {
        dispatch(OnVoicemail.class, l -> l.onVoicemail(forSipIdentity, voicemail));
    }

    @Override
    public void onDndActiveChanged(@Nullable String accountId, boolean active) {
        dispatch(OnDndActiveChanged.class, l -> l.onDndActiveChanged(accountId, active));
    }

    @Override
    public void onNetworkChangeDetected(@NonNull Network network) {
        dispatch(OnNetworkChangeDetected.class, l -> l.onNetworkChangeDetected(network));
    }

    @Override
    public void onPushTestScheduled(@Nullable String accountId, @NonNull PushTestScheduleResult result) {
        dispatch(OnPushTestScheduled.class, l -> l.onPushTestScheduled(accountId, result));
    }

    @Override
    public void onPushTestArrived(@Nullable String accountId) {
        dispatch(OnPushTestArrived.class, l -> l.onPushTestArrived(accountId));
    }

    @Override
    public void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
        dispatch(OnEventsChanged.class, l -> l.onEventsChanged(events, streams));
    }

    @Override
    public void onNewMessage(@NonNull MessageEvent event) {
        dispatch(OnNewMessage.class, l -> l.onNewMessage(event));
    }

    @Override
    public void onComposingInfo(@NonNull InboundComposingInfo composingInfo) {
        dispatch(OnComposingInfo.class, l -> l.onComposingInfo(composingInfo));
    }

    @Override
    public void onContactsChanged(@NonNull ContactSourceType source) {
        dispatch(OnContactsChanged.class, l -> l.onContactsChanged(source));
    }

    @Override
    public void onContactSourceIndexChanged(@NonNull ContactSourceType source) {
        // A new engine callback follows the same pattern: an On... interface extending Any plus an
        // override that dispatches on that interface's class.
        dispatch(OnContactSourceIndexChanged.class, l -> l.onContactSourceIndexChanged(source));
    }
}
