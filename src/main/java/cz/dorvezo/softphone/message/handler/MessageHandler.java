/*
 * An application service that receives the messaging callbacks from the SDK and offers a facade
 * whose methods delegate to four helpers: MessageReceiver for read marking and notifications,
 * MessageSender for sending, drafts and forwarding, MessageRepository for deletion, fetching and
 * content download, and ComposingInfoHandler for typing state. acquireDependencies creates the
 * receiver, the sender and the composing handler. onServiceStarted then creates the repository and
 * the two aggregators, wires their observers and registers the SDK listeners. New messages and
 * change batches arrive on worker threads and are handed to the aggregators. Their aggregated
 * output reaches the receiver, or this class's onChanged, through observers bound to this service.
 * The repository methods need onServiceStarted to have run first, because mRepository is null
 * before that.
 */
package cz.dorvezo.softphone.message.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.badge.BadgeChannel;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.InboundComposingInfo;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.softphone.event.ChangedEventsStreamsAggregator;
import cz.dorvezo.softphone.event.MessageEventAggregator;
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class MessageHandler extends ApplicationServices.ServiceImpl implements ApplicationServices.Service,
        Listeners.OnNewMessage,
        Listeners.OnComposingInfo,
        Listeners.OnEventsChanged,
        Observer<ChangedEventsStreams> {

    private static final Log LOG = new Log(MessageHandler.class);

    /**
     * Null until acquireDependencies assigns the receiver, the sender, the composing handler and
     * the listener service. The repository and the aggregators stay null until onServiceStarted.
     */
    private MessageReceiver mReceiver;
    private MessageSender mSender;
    private MessageRepository mRepository;
    private ComposingInfoHandler mComposing;
    private MessageEventAggregator mMessageEventAggregator;
    private ChangedEventsStreamsAggregator mChangedEventsStreamsAggregator;
    private SDKListenersService mSDKListenersService;

    @Override
    public void acquireDependencies(@NonNull ServiceResolver<ApplicationServices.Service> dependencies) {
        super.acquireDependencies(dependencies);
        mReceiver = new MessageReceiver();
        mSender = new MessageSender();
        mComposing = new ComposingInfoHandler();

        // Resolved here and used only when the listeners are registered in onServiceStarted.
        mSDKListenersService = dependencies.getService(SDKListenersService.class);
    }

    @Override
    public void onServiceStarted() {
        // The aggregators the listener callbacks hand over to exist before the listeners are
        // registered. The listener registration is undone automatically when the service stops.
        onApplicationStarted();
        disposeWhenStopped(mSDKListenersService.register(this));
    }

    private void onApplicationStarted() {
        mRepository = new MessageRepository();
        mMessageEventAggregator = new MessageEventAggregator();
        mChangedEventsStreamsAggregator = new ChangedEventsStreamsAggregator();

        // The observers are bound to this service as lifecycle owner. Aggregated new messages go
        // to the receiver, and aggregated change batches go to onChanged below.
        mMessageEventAggregator.getAggregates().observe(this, mReceiver);
        mChangedEventsStreamsAggregator.getAggregates().observe(this, this);

        // Every change in the badge count of the messages channel makes the receiver refresh the
        // message notifications. The count itself is not used.
        SDKServices.get(BadgeService.class).getBadgeCountLiveData(new BadgeChannel.Messages().getAddress()).observe(this,
                value -> mReceiver.updateMessageNotifications()
        );
    }

    @Override
    public void onChanged(@NonNull ChangedEventsStreams changedEventsStreams) {
        // Both helpers get the same events and streams, the sender first and then the repository.
        mSender.onEventsChanged(changedEventsStreams.getEvents(), changedEventsStreams.getStreams());
        mRepository.onEventsChanged(changedEventsStreams.getEvents(), changedEventsStreams.getStreams());
    }

    /**
     * The event is not handled here. It is queued in the aggregator, whose output reaches the
     * receiver through the observer wired in onApplicationStarted.
     */
    @WorkerThread
    @Override
    public void onNewMessage(MessageEvent event) {
        mMessageEventAggregator.onNewEvent(event);
    }

    public void markMessagesRead(@NonNull String streamKey, @Nullable Timestamp timestamp) {
        mReceiver.markMessagesRead(streamKey, timestamp);
    }

    public void markMessagesRead(@NonNull String streamKey) {
        // The same as the two-argument form with a null timestamp.
        mReceiver.markMessagesRead(streamKey, null);
    }

    public void markMessagesRead(@NonNull List<String> streamKeys) {
        mReceiver.markMessagesRead(streamKeys);
    }

    public void markAllMessagesRead() {
        mReceiver.markAllMessagesRead();
    }

    @NonNull
    public LiveData<ProcessingInfo> getMessagesProcessing() {
        return mSender.getMessagesProcessing();
    }

    @NonNull
    public LiveData<ProcessingInfo> getDraftsProcessing() {
        return mSender.getDraftsProcessing();
    }

    public boolean isMessageProcessing(String streamKey) {
        return mSender.isMessageProcessing(streamKey);
    }

    public boolean isDraftProcessing(String streamKey) {
        return mSender.isDraftsProcessing(streamKey);
    }

    @Nullable
    public DraftData loadDraftData(String streamKey) {
        return mSender.loadDraftData(streamKey);
    }

    public void saveDraft(String streamKey, String draft, List<GalleryItem> attachments, OnDraftSavedCallback onDraftSavedCallback) {
        mSender.saveDraft(streamKey, draft, attachments, onDraftSavedCallback);
    }

    public void clearDraft(String streamKey) {
        mSender.clearDraft(streamKey);
    }

    public void sendMessage(@NonNull String streamKey, @NonNull String text, String forcedFrom, DialActionSet dialActions, List<GalleryItem> attachments, @NonNull OnMessageSendingListener listener) {
        // The sender takes the text before the stream key, the reverse of this method's own
        // parameter order.
        mSender.sendMessage(text, streamKey, forcedFrom, dialActions, attachments, listener);
    }

    public void forwardMessages(Set<Long> eventIds, List<EventStream> streams) {
        mSender.forwardMessages(eventIds, streams);
    }

    public boolean isForwardAvailable(Set<Long> messageIds) {
        return mSender.isForwardAvailable(messageIds);
    }

    public LiveData<Map<String, String>> getStreamKeyChanges() {
        return mSender.getStreamKeyChanges();
    }

    @NonNull
    public LiveData<ProcessingInfo> getMessagesDeleting() {
        return mRepository.getMessagesDeleting();
    }

    @NonNull
    public LiveData<Set<String>> getStreamsDeleting() {
        return mRepository.getStreamsDeleting();
    }

    public boolean isDeleteForAllSupported(@NonNull Set<Long> eventIds) {
        return mRepository.isDeleteForAllSupported(eventIds);
    }

    public boolean isDeleteStreamsForAllSupported(@NonNull Set<String> streamKeys) {
        return mRepository.isDeleteStreamsForAllSupported(streamKeys);
    }

    public boolean isDeleteForMeSupported() {
        return mRepository.isDeleteForMeSupported();
    }

    public void deleteStreamLocally(String streamKey) {
        mRepository.deleteStreamLocally(streamKey);
    }

    public void deleteStreamsLocally(Set<String> streamKeys) {
        // One local delete per stream key. There is no batch call.
        streamKeys.stream().forEach(mRepository::deleteStreamLocally);
    }

    public void deleteStreamRemotely(String streamKey, boolean forAll, OnMessagesDeleteListener listener) {
        mRepository.deleteStreamRemotely(streamKey, forAll, listener);
    }

    public void deleteStreamsRemotely(Set<String> streamKeys, boolean forAll) {
        streamKeys.stream().forEach(streamKey -> {
            // Each stream is deleted separately with a null listener, so this bulk form reports no
            // results to its caller.
            mRepository.deleteStreamRemotely(streamKey, forAll, null);
        });
    }

    public void deleteMessagesLocally(Set<Long> eventIds) {
        mRepository.deleteMessagesLocally(eventIds);
    }

    public void deleteMessagesRemotely(Set<Long> eventIds, boolean forAll, OnMessagesDeleteListener listener) {
        mRepository.deleteMessagesRemotely(eventIds, forAll, listener);
    }

    public void deleteAttachmentLocally(long eventId, long attachmentId) {
        mRepository.deleteAttachmentLocally(eventId, attachmentId);
    }

    public void deleteAttachmentRemotely(long eventId, long attachmentId, boolean forAll, OnMessagesDeleteListener listener) {
        mRepository.deleteAttachmentRemotely(eventId, attachmentId, forAll, listener);
    }

    public boolean isRemoteFetchEnabled() {
        // Exposed under a different name from the repository method it reads.
        return mRepository.isFetchEnabled();
    }

    @NonNull
    public LiveData<Boolean> getRemoteFetchInProgress() {
        return mRepository.getFetchInProgress();
    }

    public void fetchMessagesRemotely() {
        mRepository.fetchMessages();
    }

    @NonNull
    public LiveData<ContentLoadingInfo> getContentLoading() {
        return mRepository.getContentLoading();
    }

    @NonNull
    public LiveData<ContentProgressInfo> getContentProgress() {
        return mRepository.getContentProgress();
    }

    public void downloadContent(long eventId, List<Long> attachmentsId, boolean forceDownload) {
        mRepository.downloadContent(eventId, attachmentsId, forceDownload);
    }

    /**
     * The two changed sets are wrapped together so they stay a pair through the aggregator until
     * they reach onChanged.
     */
    @WorkerThread
    @Override
    public void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
        mChangedEventsStreamsAggregator.onNewEvent(new ChangedEventsStreams(changedEvents, changedStreams));
    }

    @WorkerThread
    @Override
    public void onComposingInfo(InboundComposingInfo composingInfo) {
        // Composing info is acted on only while the whole process is at least RESUMED and is
        // dropped otherwise. The info object is not passed on: the handler is only told that
        // something changed.
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mComposing.onComposingInfoChanged();
        }
    }

    public LiveData<TypingStatusInfo> getTypingStatus() {
        return mComposing.getTypingStatus();
    }

    public void sendComposingMessage(String streamKey, boolean composing) {
        mComposing.sendComposingMessage(streamKey, composing);
    }

    /**
     * Callbacks for a send. Enqueue and sent must be implemented, while the two failure callbacks
     * default to doing nothing.
     */
    public interface OnMessageSendingListener {
        void onMessageEnqueued(String messageId, long eventId);

        default void onMessageEnqueueFailed(MessageEvent me, String messageId) {
        }

        void onMessageSent(MessageEvent event);

        default void onMessageSendFailed(String streamKey, long eventId, String messageId) {
        }
    }

    public interface OnDraftSavedCallback {
        void onDraftSaved();
    }

    /**
     * Every method defaults to doing nothing, so an implementer overrides only what it needs.
     * onDeleteFailed comes in two forms, one taking a task tag and one taking the affected events.
     */
    public interface OnMessagesDeleteListener {
        default void onStreamDeleted(String streamKey) {
        }

        default void onDeleteFailed(String taskTag) {
        }

        default void onDeleteFailed(Collection<MessageEvent> messageEvents) {
        }

        default void onMessagesDeleted(Collection<MessageEvent> messageEvents) {
        }

        default void onAttachmentDeleted(MessageEvent messageEvent, long aidToDelete) {
        }
    }
}
