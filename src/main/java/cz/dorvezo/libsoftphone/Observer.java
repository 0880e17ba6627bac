package cz.dorvezo.libsoftphone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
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
import cz.dorvezo.libsoftphone.permission.PermissionCallback;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;

import java.util.List;
import java.util.function.Consumer;

/**
 * Receives the engine's callbacks. Every callback has an empty default body, so an observer
 * overrides only what it needs. Set it with {@link Instance#setObserver(Observer)}.
 */
public abstract class Observer {

    // region Calls

    @JNI
    public void onNewCall(@NonNull CallEvent call) {
    }

    @JNI
    public void onCallStateChanged(@NonNull CallEvent call, @NonNull Call.State state) {
    }

    @JNI
    public void onCallHoldStateChanged(@NonNull CallEvent call, @NonNull Call.HoldStates states) {
    }

    @JNI
    public void onMediaStatusChanged(@NonNull CallEvent call) {
    }

    @JNI
    public void onTransferOffered(@NonNull CallEvent call) {
    }

    @JNI
    public void onMissedCalls(@NonNull CallEvent[] calls) {
    }

    @JNI
    public void onVideoFlowChanged(boolean incoming, boolean outgoing) {
    }

    @JNI
    public void onCallRepositoryChanged() {
    }

    /**
     * Asks which ringtone to play for an incoming call.
     * @return a ringtone resource, or null for the default.
     */
    @JNI
    @Nullable
    public Object getRingtone(@NonNull CallEvent call) {
        return null;
    }

    /** The ringtone lookup that the Kotlin side makes for an incoming call: {@link #getRingtone}. */
    @JNI
    @Nullable
    public Object onCallEventRequested(@NonNull CallEvent call) {
        return getRingtone(call);
    }

    // endregion

    // region Audio

    @JNI
    public void onAudioEndpointChanged(@NonNull AudioEndpoint endpoint) {
    }

    @JNI
    public void onAudioAvailableAudioEndpointsChanged(@NonNull List<AudioEndpoint> endpoints) {
        onAvailableAudioEndpointsChanged(endpoints);
    }

    public void onAvailableAudioEndpointsChanged(@NonNull List<AudioEndpoint> availableAudioEndpoints) {
    }

    /**
     * Chooses the audio endpoint a call starts on.
     * @return the endpoint to use, or null to let the engine choose.
     */
    @JNI
    @Nullable
    public AudioEndpoint getStartingAudioEndpoint(@NonNull CallEvent call, @NonNull List<AudioEndpoint> endpoints) {
        return null;
    }

    @JNI
    @Nullable
    public String onRequestStartAudioEndpointAction(boolean start, boolean userInitiated, @NonNull CallEvent call, @NonNull List<?> endpoints) {
        return null;
    }

    @JNI
    public void onTelecomError(@NonNull List<TelecomError> errors) {
    }

    // endregion

    // region Registration and accounts

    @JNI
    public void onRegistrationStateChanged(@Nullable String accountId, @NonNull RegistrationState state) {
    }

    @JNI
    public void onAccountSettingsChanged(@Nullable String accountId) {
    }

    @JNI
    public void onSettingsChanged() {
    }

    @JNI
    public void onBalance(@Nullable String accountId, @NonNull Balance.Record balance) {
    }

    @JNI
    public void onVoicemail(@NonNull String forSipIdentity, @Nullable Voicemail.Record voicemail) {
    }

    @JNI
    public void onDndActiveChanged(@Nullable String accountId, boolean active) {
    }

    @JNI
    public void onNetworkChangeDetected(@NonNull Network network) {
    }

    @JNI
    public void onPushTestScheduled(@Nullable String accountId, @NonNull PushTestScheduleResult result) {
    }

    @JNI
    public void onPushTestArrived(@Nullable String accountId) {
    }

    // endregion

    // region Events and contacts

    @JNI
    public void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
    }

    @JNI
    public void onNewMessage(@NonNull MessageEvent event) {
    }

    @JNI
    public void onComposingInfo(@NonNull InboundComposingInfo composingInfo) {
    }

    @JNI
    public void onContactsChanged(@NonNull ContactSourceType source) {
    }

    @JNI
    public void onContactSourceIndexChanged(@NonNull ContactSourceType source) {
    }

    // endregion

    // region Permissions

    /**
     * The engine needs an Android permission. The default denies it at once.
     */
    @JNI
    public void onPermissionRequested(@NonNull String permission, @NonNull PermissionCallback callback) {
        callback.onResult(cz.dorvezo.libsoftphone.permission.Permission.Status.DeniedForNow);
    }

    /**
     * The engine asks for a confirmation; the default accepts.
     */
    public void onRequestPermission(boolean required, @NonNull Consumer<Boolean> callback) {
        callback.accept(true);
    }

    // endregion
}
