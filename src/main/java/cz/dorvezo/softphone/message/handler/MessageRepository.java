/*
 * Tracks server requests for deleting streams, messages and attachments, fetching messages from
 * the server, and attachment transfers, and exposes the state of each as LiveData. A remote delete
 * sends its request, records the pending stream key or events in a LiveData, and attaches a
 * ResultMessageObserver built from the request's result event to that LiveData. onEventsChanged
 * re-notifies that LiveData whenever a changed stream matches a pending item, so the observer runs
 * again. Its onComplete then unregisters it, drops the pending entry and reports to the listener.
 * Attachment loading state is rebuilt from attachment statuses when events change, and transfer
 * progress arrives through the ContentProgressCallback that the constructor registers.
 */
package cz.dorvezo.softphone.message.handler;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.callback.ContentProgressCallback;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.MsgDeleteData;
import cz.dorvezo.softphone.message.data.StreamDeleteData;
import cz.dorvezo.util.InternalLiveData;
import cz.dorvezo.util.ToastUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is responsible for requests performing and the processes which depends on related statuses.
 */
public class MessageRepository implements ContentProgressCallback {
    /**
     * Keys of streams whose remote delete is still waiting for its result; observed by the
     * stream-delete ResultMessageObserver.
     */
    private final InternalLiveData<Set<String>> mStreamsDelete = new InternalLiveData<>(new HashSet<String>());
    /**
     * Messages with a remote message or attachment delete in flight; hasEvents(streamKey) lets
     * onEventsChanged match them by stream.
     */
    private final InternalLiveData<ProcessingInfo> mMessagesDelete = new InternalLiveData<>(new ProcessingInfo());
    /**
     * True from the start of fetchMessages until its completion callback runs.
     */
    private final MutableLiveData<Boolean> mFetchInProgress = new MutableLiveData<>(false);
    /**
     * Per-event transfer progress; entries are cleared by updateContentStatus once an event
     * reaches a loading state other than 0.
     */
    private final InternalLiveData<ContentProgressInfo> mContentProgress = new InternalLiveData<>(new ContentProgressInfo());
    /**
     * Per-event loading state (0, 1, 2 or 3 as derived in updateContentStatus); only events
     * present here are re-evaluated when events change.
     */
    private final InternalLiveData<ContentLoadingInfo> mContentLoading = new InternalLiveData<>(new ContentLoadingInfo());

    /**
     * Handle of the latest server fetch; fetchMessages closes a still-open one before replacing
     * it.
     */
    private Handle mFetchHandle;
    private final Handle mDownloadHandle;
    private final Handle mUploadHandle;

    /**
     * Registers this instance for both download and upload progress, so onContentProgress receives
     * transfers in either direction.
     */
    public MessageRepository() {
        mDownloadHandle = Instance.Events.addContentDownloadProgressCallback(this);
        mUploadHandle = Instance.Events.addContentUploadProgressCallback(this);
    }

    /**
     * A stream key may match both pending sets, and each matching key notifies again, so observers
     * can fire several times in one call. Changed event ids are handed on separately to refresh
     * attachment loading state.
     */
    void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
        if (changedStreams.streamKeys != null) {
            for (String streamKey : changedStreams.streamKeys) {
                if ((Objects.requireNonNull(mMessagesDelete.getValue()).hasEvents(streamKey))) {
                    mMessagesDelete.notifyObservers();
                }
                if ((Objects.requireNonNull(mStreamsDelete.getValue()).contains(streamKey))) {
                    mStreamsDelete.notifyObservers();
                }
            }
        }
        if (changedEvents.eventIds != null) {
            updateContentStatus(changedEvents.eventIds);
        }
    }

    LiveData<ProcessingInfo> getMessagesDeleting() {
        return mMessagesDelete;
    }

    LiveData<Set<String>> getStreamsDeleting() {
        return mStreamsDelete;
    }

    private void setMessagesDelete(Collection<MessageEvent> messages) {
        mMessagesDelete.updateValue(info -> info.addEvents(messages));
    }

    private void removeMessagesDelete(Collection<MessageEvent> messages) {
        mMessagesDelete.updateValue(info -> info.removeEvents(messages));
    }

    private void setStreamDelete(String streamKey) {
        mStreamsDelete.updateValue(set -> set.add(streamKey));
    }

    private void removeStreamDelete(String streamKey) {
        mStreamsDelete.updateValue(set -> set.remove(streamKey));
    }

    /**
     * Returns false when the default account lacks remote delete; otherwise each event must have
     * direction 2 or belong to a stream where the user is admin. An empty set yields true, and
     * load throws if any id cannot be resolved.
     */
    boolean isDeleteForAllSupported(Set<Long> eventIds) {
        if (!MessageUtil.isRemoteMsgDeleteSupported(Instance.Registration.getDefaultAccountId())) {
            return false;
        }
        return load(eventIds).stream()
                .allMatch(event -> event.getDirection() == 2
                        || event.getStream() != null && MessageUtil.isMeAdmin(event.getStream()));
    }

    /**
     * Same account check as for messages; then the user must be admin of every listed stream. An
     * empty set yields true.
     */
    boolean isDeleteStreamsForAllSupported(Set<String> streamKeys) {
        if (!MessageUtil.isRemoteMsgDeleteSupported(Instance.Registration.getDefaultAccountId())) {
            return false;
        }
        return streamKeys.stream().allMatch(streamKey -> MessageUtil.isMeAdmin(EventStream.load(streamKey)));
    }

    boolean isDeleteForMeSupported() {
        return MessageUtil.isLocalMsgDeleteSupported(Instance.Registration.getDefaultAccountId());
    }

    void deleteStreamLocally(String streamKey) {
        Instance.Events.remove(streamKey);
    }

    /**
     * The stream must exist before the server call. forAll is negated into StreamDeleteData, so
     * false asks for a delete for this user only. The key is marked pending after the request is
     * sent, and the observer finishes the operation when it completes.
     */
    void deleteStreamRemotely(String streamKey, boolean forAll, MessageHandler.OnMessagesDeleteListener listener) {
        EventStream stream = EventStream.load(streamKey);
        if (stream == null) {
            throw new IllegalArgumentException("Wrong streamKey provided via stream remote delete request");
        }
        MessageEvent resultEvent = MessageUtil.deleteStreamOnServer(Instance.Registration.getDefaultAccountId(),
                new StreamDeleteData(stream, !forAll));
        setStreamDelete(streamKey);
        mStreamsDelete.observeForever(new ResultMessageObserver<Set<String>>(resultEvent) {
            @Override
            public void onComplete(boolean success) {
                // Unregistering first keeps later notifications of the set from running this
                // completion a second time.
                unregister(mStreamsDelete);
                removeStreamDelete(streamKey);
                // A stream holding only failed messages is removed locally when the server delete fails
                if (!success && streamContainsOnlyFailedMessages(stream)) {
                    deleteStreamLocally(streamKey);
                    // Treating the local removal as success makes the listener receive
                    // onStreamDeleted instead of onDeleteFailed and suppresses the failure toast.
                    success = true;
                }
                MessageHandler.OnMessagesDeleteListener onMessagesDeleteListener = listener;
                if (onMessagesDeleteListener != null) {
                    if (success) {
                        onMessagesDeleteListener.onStreamDeleted(streamKey);
                    } else {
                        onMessagesDeleteListener.onDeleteFailed(streamKey);
                        ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.msg_delete_failed));
                    }
                }
            }
        });
    }

    /**
     * Only visible message events are checked; a stream with no such events also returns true,
     * since the loop never runs.
     */
    private boolean streamContainsOnlyFailedMessages(EventStream stream) {
        EventQuery query = new EventQuery();
        query.streamKey = stream.key;
        query.hidden = false;
        query.eventType = MessageEvent.class;

        boolean allEventsFailed = true;
        for (Event event : Instance.Events.fetch(query).events) {
            if (!((MessageEvent) event).isFailed()) {
                allEventsFailed = false;
                break;
            }
        }
        return allEventsFailed;
    }

    /**
     * Null ids are dropped before the remaining ids are unboxed into the array passed to remove.
     */
    void deleteMessagesLocally(Set<Long> eventIds) {
        Instance.Events.remove(eventIds.stream().filter(Objects::nonNull).mapToLong(v -> v).toArray());
    }

    /**
     * An empty set returns silently without contacting the server or calling the listener.
     */
    void deleteMessagesRemotely(Set<Long> eventIds, boolean forAll, MessageHandler.OnMessagesDeleteListener listener) {
        if (eventIds.isEmpty()) {
            return;
        }
        // Throws only when the requested mode is unsupported. With forAll false and delete-for-me
        // supported, the first clause is false and the call proceeds; with forAll true and
        // isDeleteForAllSupported false, both clauses hold and it throws.
        if ((forAll || !isDeleteForMeSupported()) && (!forAll || !isDeleteForAllSupported(eventIds))) {
            throw new IllegalStateException("Unsupported message remote delete request");
        }
        Collection<MessageEvent> events = load(eventIds);
        // -1L takes the attachment-id slot that deleteAttachmentRemotely fills with a real id;
        // every loaded event gets its own MsgDeleteData.
        MsgDeleteData[] msgDeleteData = events.stream().map(event -> new MsgDeleteData(event, -1L, !forAll))
                .toArray(MsgDeleteData[]::new);
        MessageEvent resultEvent = MessageUtil.deleteMsgsOnServer(Instance.Registration.getDefaultAccountId(), msgDeleteData);
        // The events stay in the pending set until onComplete removes them, so observers of
        // getMessagesDeleting can show them as in progress.
        setMessagesDelete(events);
        mMessagesDelete.observeForever(new ResultMessageObserver<ProcessingInfo>(resultEvent) {
            @Override
            public void onComplete(boolean success) {
                unregister(mMessagesDelete);
                removeMessagesDelete(events);
                MessageHandler.OnMessagesDeleteListener onMessagesDeleteListener = listener;
                if (onMessagesDeleteListener != null) {
                    if (success) {
                        onMessagesDeleteListener.onMessagesDeleted(events);
                    } else {
                        onMessagesDeleteListener.onDeleteFailed(events);
                        ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.msg_delete_failed));
                    }
                }
            }
        });
    }

    /**
     * Throws for an unknown message id. After the attachment is removed, a message left with no
     * attachments and an empty body is deleted as a whole.
     */
    void deleteAttachmentLocally(long messageId, long attachmentId) {
        MessageEvent event = load(messageId);
        if (event == null) {
            throw new IllegalArgumentException("Wrong eventId provided via message attachment local delete request");
        }
        Instance.Events.remove(event, attachmentId);

        if (event.getAttachmentCount() == 0 && TextUtils.isEmpty(event.getBody())) {
            deleteMessagesLocally(Collections.singleton(messageId));
        }
    }

    /**
     * Uses the same mode check as message deletes, applied to this single message, then requires
     * that the message exists and owns the attachment. Failures throw before any request is sent
     * or any state is marked.
     */
    void deleteAttachmentRemotely(long messageId, long attachmentId, boolean forAll, MessageHandler.OnMessagesDeleteListener listener) {
        if ((forAll || !isDeleteForMeSupported()) && (!forAll || !isDeleteForAllSupported(Collections.singleton(messageId)))) {
            throw new IllegalStateException("Unsupported message attachment remote delete request");
        }
        MessageEvent event = load(messageId);
        if (event == null) {
            throw new IllegalArgumentException("Wrong eventId provided via message attachment remote delete request");
        }
        if (!event.hasAttachment(attachmentId)) {
            throw new IllegalArgumentException("Wrong attachment id provided via message attachment remote delete request");
        }
        MessageEvent resultEvent = MessageUtil.deleteMsgOnServer(new MsgDeleteData(event, attachmentId, !forAll));
        setMessagesDelete(Collections.singleton(event));
        mMessagesDelete.observeForever(new ResultMessageObserver<ProcessingInfo>(resultEvent) {
            @Override
            public void onComplete(boolean success) {
                unregister(mMessagesDelete);
                removeMessagesDelete(Collections.singleton(event));
                MessageHandler.OnMessagesDeleteListener onMessagesDeleteListener = listener;
                if (onMessagesDeleteListener != null) {
                    if (success) {
                        onMessagesDeleteListener.onAttachmentDeleted(event, attachmentId);
                    } else {
                        onMessagesDeleteListener.onDeleteFailed(Collections.singleton(event));
                        ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.msg_attachment_delete_failed));
                    }
                }
            }
        });
    }

    public boolean isFetchEnabled() {
        return MessageUtil.isFetchMsgOnServerEnabled(Instance.Registration.getDefaultAccountId());
    }

    public LiveData<Boolean> getFetchInProgress() {
        return mFetchInProgress;
    }

    /**
     * Does nothing if fetching is disabled or the account already has a fetch running.
     * LiveData.setValue must be called on the main thread, both here and in the callback.
     */
    public void fetchMessages() {
        if (!isFetchEnabled() || MessageUtil.isFetchMsgOnServerInProgress(Instance.Registration.getDefaultAccountId())) {
            return;
        }
        if (mFetchHandle != null && !mFetchHandle.isClosed()) {
            mFetchHandle.close();
        }
        mFetchInProgress.setValue(true);
        // The callback clears the in-progress flag, shows a toast only on failure and closes the
        // handle it was stored in.
        mFetchHandle = MessageUtil.fetchMsgOnServer(info -> {
            mFetchInProgress.setValue(false);
            if (!info.isSuccess()) {
                ToastUtil.longToast(cz.dorvezo.gui.R.string.messages_remote_fetching_failed);
            }
            mFetchHandle.close();
        });
    }

    public LiveData<ContentLoadingInfo> getContentLoading() {
        return mContentLoading;
    }

    public LiveData<ContentProgressInfo> getContentProgress() {
        return mContentProgress;
    }

    /**
     * A null or empty attachmentIds list means every attachment of the message; each is passed to
     * downloadAttachment, which may skip it.
     */
    void downloadContent(long eventId, List<Long> attachmentIds, boolean userIntended) {
        MessageEvent event = load(eventId);
        if (event == null) {
            throw new IllegalArgumentException("Wrong eventId provided via message attachment download request");
        }
        if (attachmentIds == null || attachmentIds.isEmpty()) {
            for (int i = 0; i < event.getAttachmentCount(); i++) {
                downloadAttachment(event, event.getAttachmentAt(i).getId(), userIntended);
            }
        } else {
            for (Long attachmentId : attachmentIds) {
                downloadAttachment(event, attachmentId, userIntended);
            }
        }
    }
    /**
     * Attachments that canDownloadContent rejects are skipped without touching any state. An
     * accepted one marks its event as loading state 0, so updateContentStatus will track it. The
     * download callback itself is ignored.
     */
    private void downloadAttachment(MessageEvent event, long attachmentId, boolean userIntended) {
        if (Instance.Events.canDownloadContent(event, attachmentId, userIntended)) {
            Instance.Events.downloadContent(event, attachmentId, info -> {});
            mContentLoading.updateValue(info -> info.update(event.getEventId(), 0));
        }
    }

    /**
     * The first attachment whose status maps to a state decides the result: 1, 3, 5 or 8 give 0; 6
     * or 7 give 1; 9 gives 2. Other statuses keep scanning. For statuses [4, 7, 1], 4 is skipped
     * and 7 gives 1, so 1 is stored.
     */
    private void updateContentStatus(long[] eventIds) {
        for (long eventId : eventIds) {
            if (mContentLoading.getValue().hasInfo(eventId)) {
                MessageEvent event = load(eventId);
                if (event == null) {
                    continue;
                }
                // The loading state stays 3 until an attachment status maps to another state
                int loadingStatus = 3;
                for (int i = 0; i < event.getAttachmentCount(); i++) {
                    int status = event.getAttachmentAt(i).getStatus();
                    switch (status) {
                        case 1:
                        case 3:
                        case 5:
                        case 8:
                            loadingStatus = 0;
                            break;
                        case 6:
                        case 7:
                            loadingStatus = 1;
                            break;
                        case 9:
                            loadingStatus = 2;
                            break;
                        default:
                            break;
                    }
                    if (loadingStatus != 3) {
                        break;
                    }
                }
                final int status = loadingStatus;
                mContentLoading.updateValue(info -> info.update(event.getEventId(), status));
                // A non-zero state is stored and then removed again, along with the event's
                // progress, so the event is no longer tracked; state 0 keeps it tracked.
                if (status != 0) {
                    mContentLoading.updateValue(info -> info.clear(event.getEventId()));
                    mContentProgress.updateValue(info -> info.clear(event.getEventId()));
                }
            }
        }
    }

    /**
     * Transfers not started by downloadAttachment, uploads for example, are added with state 0
     * first, so updateContentStatus will later resolve and clear them.
     */
    @Override
    public void onContentProgress(AttachmentProgressInfo info) {
        if (!mContentLoading.getValue().hasInfo(info.event.getEventId())) {
            mContentLoading.updateValue(i -> i.update(info.event.getEventId(), 0));
        }
        mContentProgress.updateValue(i -> i.update(info));
    }

    /**
     * Casts the loaded event to MessageEvent; the caller handles a null result.
     */
    private MessageEvent load(long eventId) {
        return (MessageEvent) Instance.Events.load(eventId);
    }

    /**
     * The size check compares against the original set, so a set containing null, or ids that do
     * not all load, throws IllegalArgumentException.
     */
    private List<MessageEvent> load(Set<Long> eventIds) {
        List<MessageEvent> result = Arrays.stream(Instance.Events.load(eventIds.stream().filter(Objects::nonNull).mapToLong(v -> v).toArray())).map(MessageEvent.class::cast).collect(Collectors.toList());
        if (result.size() != eventIds.size()) throw new IllegalArgumentException("Wrong event ids provided.");
        return result;
    }
}
