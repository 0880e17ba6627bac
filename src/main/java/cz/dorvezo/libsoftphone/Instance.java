/*
 * Exposes the native engine as a static facade in which nested holder classes group native calls
 * by area: calls and conferences, audio, accounts, history, contacts, security, notifications,
 * storage, settings, log, recording, group chats, codecs and shutdown. Java-side state is three
 * volatile fields plus the public preferences field. loadLibraryWithExistingLibsoftphone stores
 * and starts a Libsoftphone, setObserver records the observer and passes it to native, and
 * isInitialized combines the load flag with the preferences. The Audio endpoint helpers reach the
 * stored Libsoftphone through requireLibsoftphone, so they need a prior load. Every other holder
 * method is a direct native call.
 */
package cz.dorvezo.libsoftphone;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Result;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.callback.ContentProgressCallback;
import cz.dorvezo.libsoftphone.callback.InviteCallback;
import cz.dorvezo.libsoftphone.callback.NativeHandle;
import cz.dorvezo.libsoftphone.callback.RateCallback;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactIterator;
import cz.dorvezo.libsoftphone.contacts.ContactQuery;
import cz.dorvezo.libsoftphone.contacts.ContactSection;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CodecInfo;
import cz.dorvezo.libsoftphone.data.DialActionItem;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.ResponseStatusLine;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.index.IndexMatch;
import cz.dorvezo.libsoftphone.index.IndexQuery;
import cz.dorvezo.libsoftphone.messaging.GroupChatMetadata;
import cz.dorvezo.libsoftphone.messaging.GroupChatProperties;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Static facade of the native engine. The engine calls are native; the Java side keeps the
 * loaded {@link Libsoftphone}, the observer and the preferences created by the engine.
 */
public final class Instance {

    /**
     * Private, so the class is used only through its static members; every nested holder class
     * below has a private constructor for the same reason.
     */
    private Instance() {
    }

    /**
     * Preferences object created by the engine through its @JNI constructor (a subclass chosen
     * by the app). Null until the engine has been initialized.
     */
    public static volatile Preferences preferences;

    /**
     * Written only inside the synchronized loader. It is volatile so that getLibsoftphone and
     * requireLibsoftphone, which take no lock, see the latest stored instance.
     */
    private static volatile Libsoftphone sLibsoftphone;
    /**
     * Written only at the end of loadLibraryWithExistingLibsoftphone. If the start throws, the
     * flag keeps its previous value while sLibsoftphone already holds the new instance.
     */
    private static volatile boolean sLibraryLoaded;
    /**
     * Kept on the Java side so getObserver can answer without asking native; it is overwritten on
     * each setObserver call.
     */
    private static volatile Observer sObserver;

    /**
     * Loads the native engine through an already created {@link Libsoftphone}. Calling it again
     * with the same instance does nothing.
     */
    public static synchronized void loadLibraryWithExistingLibsoftphone(@NonNull Libsoftphone libsoftphone) {
        // Returns early only when both conditions hold. A different Libsoftphone, even after a
        // successful load, replaces the stored one and goes through the start check again.
        if (sLibraryLoaded && sLibsoftphone == libsoftphone) {
            return;
        }
        // Stored before the start, so requireLibsoftphone can already return this instance while
        // the start is still running.
        sLibsoftphone = libsoftphone;
        // A Libsoftphone that reports itself started is stored without being started again.
        // Passing an instance the app has already started is therefore only recorded here.
        if (!libsoftphone.isLibsoftphoneStarted()) {
            libsoftphone.startLibsoftphone();
        }
        // Set last, so on a first load isLibraryLoaded turns true only after the start has
        // returned without throwing.
        sLibraryLoaded = true;
    }

    /**
     * Reads the volatile flag without the lock. Only loadLibraryWithExistingLibsoftphone ever sets
     * it.
     */
    public static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    /**
     * @return true once the engine has created its preferences.
     */
    public static boolean isInitialized() {
        // Both checks are needed. The public preferences field can be assigned without a load, and
        // a load alone does not mean the engine has created its preferences yet.
        return sLibraryLoaded && preferences != null;
    }

    /**
     * Package-private and nullable, unlike requireLibsoftphone, which throws when nothing has been
     * loaded.
     */
    @Nullable
    static Libsoftphone getLibsoftphone() {
        return sLibsoftphone;
    }

    /**
     * Returns the last value given to setObserver, which may be null, without a native call.
     */
    @Nullable
    public static Observer getObserver() {
        return sObserver;
    }

    /**
     * Sets the observer that receives the engine's callbacks.
     */
    public static void setObserver(@Nullable Observer observer) {
        // The field is written before native is told, so getObserver already returns the new
        // observer while the native switch is in progress. A null observer is passed through to
        // native as well.
        sObserver = observer;
        setObserverNative(observer);
    }

    private static native void setObserverNative(Observer observer);

    /**
     * Only the Audio holder calls this. The volatile field is read once into a local, so the null
     * check and the returned value refer to the same instance even if a load happens in between.
     */
    private static Libsoftphone requireLibsoftphone() {
        final Libsoftphone libsoftphone = sLibsoftphone;
        if (libsoftphone == null) {
            // Each Audio endpoint helper therefore fails with this exception until
            // loadLibraryWithExistingLibsoftphone has stored an instance.
            throw new IllegalStateException("Libsoftphone library is not loaded");
        }
        return libsoftphone;
    }

    /**
     * Call control. Every method here is native and takes the CallEvent identifying the call,
     * except getNonTerminalCount.
     */
    public static final class Calls {
        private Calls() {
        }

        public static native Call.State getState(CallEvent call);

        public static native Call.HoldStates isHeld(CallEvent call);

        public static native void setHeld(CallEvent call, boolean held);

        public static native boolean isAlive(CallEvent call);

        public static native int getNonTerminalCount();

        public static native void hangup(CallEvent call, String reason);

        public static native void close(CallEvent call);

        /**
         * There are two answerIncoming overloads, one taking DesiredMedia and one taking an
         * AnswerIntent. Java picks between them by the static type of the second argument, so
         * passing a bare null literal does not compile.
         */
        public static native void answerIncoming(CallEvent call, Call.DesiredMedia desiredMedia);

        public static native void answerIncoming(CallEvent call, Call.AnswerIntent intent);

        public static native void ignoreIncoming(CallEvent call);

        public static native void rejectIncomingHere(CallEvent call, Call.RejectReason reason);

        public static native void rejectIncomingEverywhere(CallEvent call, Call.RejectReason reason);

        public static native Call.DesiredMedia getDesiredMedia(CallEvent call);

        public static native void setDesiredMedia(CallEvent call, Call.DesiredMedia desiredMedia);

        public static native StreamAvailability isVideoAvailable(CallEvent call);

        public static native boolean offersIncomingVideo(CallEvent call);

        public static native String getDtmfDigits(CallEvent call);

        public static native void clearDtmfDigits(CallEvent call);

        public static native String getDtmfToDial(CallEvent call);

        public static native boolean isCallWaitingForDtmfConfirmation(CallEvent call);

        public static native void executeDtmfAndClear(CallEvent call, boolean execute);

        public static native Call.Statistics getStatistics(CallEvent call);

        public static native float getIncomingAudioEnergy(CallEvent call);

        public static native float getOutgoingAudioEnergy(CallEvent call);

        public static native ResponseStatusLine getInviteResponseStatusLine(CallEvent call);

        public static native Call.RecordingStatus isRecording(CallEvent call);

        public static native void setRecording(CallEvent call, boolean recording);

        /**
         * Conferences are addressed by String ids. The CallEvent overloads below first map the
         * call to its id with get.
         */
        public static final class Conferences {
            private Conferences() {
            }

            public static native String[] list();

            public static native int count();

            public static native String get(CallEvent call);

            public static native CallEvent[] getCalls(String conferenceId);

            /**
             * Makes two native calls in order: get maps the call to its conference id, and
             * whatever it returns is passed unchecked to the id overload.
             */
            public static CallEvent[] getCalls(CallEvent call) {
                return getCalls(get(call));
            }

            public static native int getSize(String conferenceId);

            /**
             * Uses the same two-step lookup as getCalls(CallEvent): first the conference id from
             * get, then the size for that id.
             */
            public static int getSize(CallEvent call) {
                return getSize(get(call));
            }

            public static native void setActive(@Nullable String conferenceId);

            public static native CallEvent acceptOfferedTransfer(CallEvent call, Call.DesiredMedia desiredMedia);
        }
    }

    /**
     * Audio routing of calls. The endpoint state lives in the Kotlin audio repository of the
     * loaded {@link Libsoftphone}; DTMF tones are played by the engine.
     */
    public static final class Audio {
        private Audio() {
        }

        /**
         * Each call wraps the repository flow in a new LiveData through asLiveData, so separate
         * calls give separate LiveData objects. It throws IllegalStateException before a load.
         */
        public static LiveData<List<AudioEndpoint>> getAvailableCallAudioEndpoints() {
            return FlowLiveDataConversions.asLiveData(
                    requireLibsoftphone().getAudio().getAudioEndpointRepository().getAvailableAudioEndpoints());
        }

        /**
         * The repository is looked up at call time, so the LiveData follows whichever Libsoftphone
         * is stored when this method runs.
         */
        public static LiveData<AudioEndpoint> getCurrentAudioEndpoint() {
            return FlowLiveDataConversions.asLiveData(
                    requireLibsoftphone().getAudio().getAudioEndpointRepository().getCurrentAudioEndpoint());
        }

        /**
         * Routing requests go to the Libsoftphone's InstanceHelpers rather than to native. In
         * LibsoftphoneImpl those helpers are its AudioRoutingHelpers component.
         */
        public static void setCallAudioEndpoint(@NonNull AudioEndpoint endpoint) {
            requireLibsoftphone().getSupport().getInstanceHelpers().setCallAudioEndpoint(endpoint);
        }

        /**
         * Like setCallAudioEndpoint, this is delegated to InstanceHelpers and fails before a load;
         * the same holds for reloadAudioRecorderPermissions below.
         */
        public static void reloadAudioEndpoints() {
            requireLibsoftphone().getSupport().getInstanceHelpers().reloadAudioEndpoints();
        }

        public static void reloadAudioRecorderPermissions() {
            requireLibsoftphone().getSupport().getInstanceHelpers().reloadAudioRecorderPermissions();
        }

        /**
         * Unlike the endpoint helpers above, mute and the DTMF tones are native and do not depend
         * on a stored Libsoftphone.
         */
        public static native boolean isMuted();

        public static native void setMuted(boolean muted);

        public static native void dtmfOn(byte digit);

        public static native void dtmfOff();
    }

    /**
     * Accounts are addressed either by String id or by int index. Several queries exist in both
     * forms, and getAccountIndex and getAccountId convert between the two.
     */
    public static final class Registration {
        private Registration() {
        }

        @Nullable
        public static native String getDefaultAccountId();

        @Nullable
        public static native AccountXml getDefaultAccount();

        @Nullable
        public static native AccountXml getAccount(String accountId);

        @NonNull
        public static native String[] getAccounts();

        public static native int getAccountCount();

        public static native int getAccountIndex(String accountId);

        /**
         * Index of the default account; -1 when there is none.
         */
        public static native int getDefaultAccountIndex();

        @NonNull
        public static native AccountXml getAccount(int accountIndex);

        @NonNull
        public static native String getAccountId(int accountIndex);

        @NonNull
        public static native int[] getDisabledAccountIndexes();

        public static native boolean isAccountEnabled(int accountIndex);

        @Nullable
        public static native String getAccountIdForSelector(String selector);

        public static native int[] getEnabledAccountIndexes();

        public static native boolean isAccountEnabled(String accountId);

        public static native RegistrationState getRegistrationState(String accountId);

        public static native RegistrationState getRegistrationState(int accountIndex);

        public static native void updateAll();

        public static native void saveAccount(AccountXml account);

        public static native void deleteAccount(String accountId);

        public static native boolean isDndActive(String accountId);

        public static native void setDndActive(String accountId, boolean active);

        public static native void setDefaultAccount(String accountId);

        /**
         * Written fully qualified because the nested Balance holder below hides the data package's
         * Balance within this class.
         */
        @Nullable
        public static native cz.dorvezo.libsoftphone.data.Balance.Record getBalance(String accountId);

        @Nullable
        public static native Voicemail.Record getVoicemail(String accountId);

        public static native void loadValidatorsForAllAccounts();

        /**
         * The rate is not the return value. The call yields a NativeHandle and takes a
         * RateCallback.
         */
        public static native NativeHandle queryRate(String accountId, String destination, RateCallback callback);
    }

    /**
     * Has the same signature as Registration.getBalance; both are native.
     */
    public static final class Balance {
        private Balance() {
        }

        @Nullable
        public static native cz.dorvezo.libsoftphone.data.Balance.Record get(String accountId);
    }

    /**
     * History access. fetch is overloaded by query kind (events or streams) and by whether paging
     * is given. remove accepts events, event ids, a query, a stream, a stream key, or a message
     * with an attachment id.
     */
    public static final class Events {
        private Events() {
        }

        public static native EventFetchResult fetch(EventQuery query);

        public static native EventFetchResult fetch(EventQuery query, EventPaging paging);

        public static native StreamFetchResult fetch(StreamQuery query);

        public static native StreamFetchResult fetch(StreamQuery query, StreamPaging paging);

        public static native EventFetchResult fetchAllDrafts();

        @Nullable
        public static native Event fetchDraft(String streamKey);

        public static native void saveDraft(MessageEvent event);

        public static native void removeDraft(String streamKey);

        @Nullable
        public static native Event load(long eventId);

        public static native Event[] load(long[] eventIds);

        public static native int post(Event event);

        /**
         * Because this is varargs, remove() with no arguments compiles and passes an empty array.
         * A single null argument is ambiguous among the one-parameter overloads and does not
         * compile.
         */
        public static native void remove(Event... events);

        public static native void remove(long[] eventIds);

        public static native void remove(EventQuery query);

        public static native void remove(EventStream stream);

        public static native void remove(String streamKey);

        public static native void remove(MessageEvent event, long attachmentId);

        public static native void matchStreamParties(String streamKey);

        public static native boolean canDownloadContent(MessageEvent event, long attachmentId, boolean userIntended);

        /**
         * Progress comes back through the Consumer rather than as a return value.
         */
        public static native void downloadContent(MessageEvent event, long attachmentId, Consumer<AttachmentProgressInfo> callback);

        public static native NativeHandle addContentDownloadProgressCallback(ContentProgressCallback callback);

        public static native NativeHandle addContentUploadProgressCallback(ContentProgressCallback callback);

        public static native void exportToCsv(String fileName, CallEventQuery query, int headers, Consumer<Result<String, Void>> callback);
    }

    /**
     * Contacts are read per source type. iterateAlphabetically starts either at a ContactId or at
     * an index, and a prefetch count is passed with either form.
     */
    public static final class Contacts {
        private Contacts() {
        }

        @Nullable
        public static native Json.Dict get(ContactId contactId);

        public static native ContactSourceType[] getSources();

        public static native int getCount(ContactSourceType source);

        public static native ContactSection[] getSections(ContactSourceType source, ContactQuery query);

        public static native ContactIterator iterateAlphabetically(ContactSourceType source, ContactQuery query, ContactId first, int prefetch);

        public static native ContactIterator iterateAlphabetically(ContactSourceType source, ContactQuery query, int firstIndex, int prefetch);

        public static native IndexMatch[] search(IndexQuery query, int limit, boolean sorted, String queryString);

        public static native void ensureValidState(ContactSourceType source);

        @Nullable
        public static native Uri getAvatarLarge(ContactId contactId);

        @Nullable
        public static native Uri getAvatarThumb(ContactId contactId);

        public static native void setAuxiliary(ContactSourceType source, String contactId, @Nullable Json.Dict auxiliary);

        public static final class Smart {
            private Smart() {
            }

            public static native boolean isEnabled();

            public static native ContactId[] list();

            @Nullable
            public static native ContactId find(String uri);

            @Nullable public static native String invite(String[] uris, String message, InviteCallback callback); // null when not sent
        }
    }

    /**
     * Groups protocol holders. TLS and DTLS expose the same three string getters, SDES exposes
     * only cipher suites, and ZRTP works on a CallEvent.
     */
    public static final class Security {
        private Security() {
        }

        public static final class ZRTP {
            private ZRTP() {
            }

            public static native String getCallerId(CallEvent call);

            public static native void setCallerId(CallEvent call, String callerId);

            public static native void setSasVerified(CallEvent call, boolean verified);

            public static native void dismissSas(CallEvent call);

            public static native void toggleEnrollmentAccepted(CallEvent call);
        }

        public static final class TLS {
            private TLS() {
            }

            public static native String getAllCipherSuites();

            public static native String getAllNamedGroups();

            public static native String getAllSignatureSchemes();
        }

        public static final class DTLS {
            private DTLS() {
            }

            public static native String getAllCipherSuites();

            public static native String getAllNamedGroups();

            public static native String getAllSignatureSchemes();
        }

        public static final class SDES {
            private SDES() {
            }

            public static native String getAllCipherSuites();
        }
    }

    public static final class Network {
        private Network() {
        }

        /**
         * Fully qualified because the enclosing holder is itself named Network and would hide the
         * network package's class.
         */
        public static native cz.dorvezo.libsoftphone.network.Network get();
    }

    public static final class Notifications {
        private Notifications() {
        }

        public static native void update(android.app.Notification notification);

        public static final class Push {
            private Push() {
            }

            public static native void handle(Xml pushMessage, boolean prioritized);

            public static native void setRegistrationId(String registrationId);

            public static native PushTestScheduleResult scheduleTest(String accountId, int delaySeconds);
        }
    }

    public static final class Storage {
        private Storage() {
        }

        public static final class DialAction {
            private DialAction() {
            }

            public static native int getActionCount();

            /**
             * Reads by index and pairs with getActionCount, while deleteDialAction addresses an
             * item by String id and may return null.
             */
            public static native DialActionItem getActionItem(int index);

            public static native boolean saveActionItem(DialActionItem item);

            @Nullable
            public static native DialActionItem deleteDialAction(String id);
        }
    }

    public static final class Settings {
        private Settings() {
        }

        /**
         * Values are addressed by a hive and a key; the read may return null.
         */
        @Nullable
        public static native String getPrivateValue(String hive, String key);

        public static native void setPrivateValue(String hive, String key, String value);
    }

    public static final class Log {
        private Log() {
        }

        public static native String get();

        public static native void clear();
    }

    public static final class Recording {
        private Recording() {
        }

        public static native boolean start(File file, String format);

        public static native void stop();

        public static native boolean isRecording();
    }

    public static final class GroupManagement {
        private GroupManagement() {
        }

        /**
         * Callback types for the asynchronous group-chat calls. Each reports a success flag, and
         * creation also reports the new stream key.
         */
        public interface ResultCallback {
            void onResult(boolean success);
        }

        public interface CreateCallback {
            void onResult(boolean success, String streamKey);
        }

        public static native void createGroupChat(String accountId, GroupChatMetadata metadata, CreateCallback callback);

        public static native void updateGroupChat(String accountId, EventStream stream, GroupChatProperties properties, ResultCallback callback);

        public static native void addMembers(String accountId, EventStream stream, StreamParty[] members, ResultCallback callback);

        public static native void updateMembers(String accountId, EventStream stream, StreamParty[] members, ResultCallback callback);

        /**
         * Members to remove are given as int positions, while add and update take StreamParty
         * objects.
         */
        public static native void removeMembers(String accountId, EventStream stream, int[] positions, ResultCallback callback);
    }

    /**
     * Because this holder is named System, the simple name System inside Instance refers to it,
     * and java.lang.System must be written in full here.
     */
    public static final class System {
        private System() {
        }

        public static native CodecInfo[] getAudioCodecs();

        public static native CodecInfo[] getVideoCodecs();
    }

    public static final class State {
        private State() {
        }

        public static native boolean isTerminating();

        /**
         * Takes a timeout in milliseconds and a Runnable, and returns a NativeHandle instead of a
         * result.
         */
        public static native NativeHandle requestTermination(long timeoutMillis, Runnable onObituaryWritten);
    }
}
