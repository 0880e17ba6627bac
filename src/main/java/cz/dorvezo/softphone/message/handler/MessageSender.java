/*
 * Builds outgoing message events for a stream from a text body and picked gallery items, copies
 * each attachment with a background WorkManager job, then posts the event and reports how it went
 * through listener callbacks; it also saves, loads and clears per-stream drafts and forwards
 * stored messages to other streams. Two InternalLiveData holders keep, per stream key, the
 * messages being sent and the drafts being saved, so the UI can query them and each send's
 * PostObserver can re-check its event. onEventsChanged must be fed history changes so those
 * observers wake up and stream key renames get published. While a send is pending an elevation
 * handle is held, released on success, failure or after a two-minute timeout.
 */
package cz.dorvezo.softphone.message.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.InternalLiveData;
import cz.dorvezo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class MessageSender {
    private static final Log LOG = new Log(MessageSender.class);

    /**
     * Caps how long one send keeps its elevation handle when no outcome arrives: two minutes, that
     * is 120000 ms.
     */
    private static final long SEND_ELEVATION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(2);

    /**
     * Messages posted but not yet finished, keyed by stream; every PostObserver observes this
     * holder and re-reads its own event on each notification.
     */
    private final InternalLiveData<ProcessingInfo> mMessagesProcessing = new InternalLiveData<>(new ProcessingInfo());
    /**
     * Drafts being saved; while a stream has an entry here, saveDraft and clearDraft for that
     * stream return at once.
     */
    private final InternalLiveData<ProcessingInfo> mDraftsProcessing = new InternalLiveData<>(new ProcessingInfo());

    /**
     * Last batch of stream key renames from history changes; it is set only for a non-empty batch,
     * so observers never get an empty map after the initial one.
     */
    private final MutableLiveData<Map<String, String>> mStreamKeyChanges = new MutableLiveData<>(new HashMap<>());

    LiveData<ProcessingInfo> getMessagesProcessing() {
        return mMessagesProcessing;
    }
    LiveData<ProcessingInfo> getDraftsProcessing() {
        return mDraftsProcessing;
    }

    @NonNull
    LiveData<Map<String, String>> getStreamKeyChanges() {
        return mStreamKeyChanges;
    }

    /**
     * A null key answers false without touching the map.
     */
    boolean isMessageProcessing(@Nullable String streamKey) {
        return streamKey != null && mMessagesProcessing.getValue().hasEvents(streamKey);
    }

    boolean isDraftsProcessing(@Nullable String streamKey) {
        return streamKey != null && mDraftsProcessing.getValue().hasEvents(streamKey);
    }

    /**
     * Files the event under its current stream key, the same key its PostObserver captures and
     * later removes it by.
     */
    private void setMessageProcessing(@NonNull MessageEvent event) {
        mMessagesProcessing.updateValue((info) -> info.addEvent(event));
    }

    private void removeMessageProcessing(String streamKey, @NonNull MessageEvent event) {
        // Skips the update entirely when the stream has no pending entry.
        if (mMessagesProcessing.getValue().hasEvents(streamKey)) {
            mMessagesProcessing.updateValue((info) -> info.removeEvent(streamKey, event));
        }
    }

    /**
     * Draft marks are changed under this instance's lock; message marks are not.
     */
    synchronized private void setDraftProcessing(@NonNull MessageEvent event) {
        mDraftsProcessing.updateValue((info) -> info.addEvent(event));
    }

    /**
     * Drops every draft entry of the stream, not just one event.
     */
    synchronized private void removeDraftProcessing(String streamKey) {
        mDraftsProcessing.updateValue((info) -> info.removeEvents(streamKey));
    }

    /**
     * The send result lives on the MessageEvent objects, so nothing in the map changes here; the
     * holder is only re-notified so PostObserver.onChanged reads the new result.
     */
    void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
        if (changedStreams.streamKeys != null) {

            for (String streamKey : changedStreams.streamKeys) {
                // Fires once per changed stream that has a pending message, so one call may notify
                // several times.
                if (mMessagesProcessing.getValue().hasEvents(streamKey)) {
                    mMessagesProcessing.notifyObservers();
                }
            }

            if (changedStreams.streamKeyChanges != null && !changedStreams.streamKeyChanges.isEmpty()) {
                // LiveData.setValue must run on the main thread, so this method must be called
                // there when renames are present.
                mStreamKeyChanges.setValue(changedStreams.streamKeyChanges);
            }
        }
    }

    /**
     * Every event built here gets direction 2 and, when the stream is known, the stream's remote
     * parties as recipients.
     */
    private MessageEvent initMessageEvent(final EventStream stream) {
        final MessageEvent event = new MessageEvent();
        event.setStream(stream);
        addRemoteUsers(event, stream);
        event.setDirection(2);

        return event;
    }

    /**
     * A null stream leaves the event without remote users; parties whose "isMe" attribute is empty
     * or missing count as remote, and clearing first keeps a second call from adding them twice.
     */
    private void addRemoteUsers(@NonNull MessageEvent event, EventStream stream) {
        if (stream != null) {
            event.clearRemoteUsers();
            for (int i = 0; i < stream.getStreamPartyCount(); i++) {
                StreamParty streamParty = stream.getStreamParty(i);
                if (TextUtils.isEmpty(streamParty.getAttribute("isMe"))) {
                    event.addRemoteUser(streamParty.toRemoteUser());
                }
            }
        }
    }

    /**
     * A save already in progress for the stream makes this return silently without calling the
     * callback.
     */
    void saveDraft(String streamKey,
                   @NonNull String body,
                   List<GalleryItem> attachments,
                   MessageHandler.OnDraftSavedCallback callback) {

        if (isDraftsProcessing(streamKey)) {
            return;
        }

        // The draft is marked before any copying starts, so a second saveDraft arriving while
        // workers run is rejected by the check above.
        MessageEvent messageEvent = initMessageEvent(EventStream.load(streamKey));
        setDraftProcessing(messageEvent);

        messageEvent.setBody(body.trim());
        // Null means nothing needed copying, so the draft is stored at once in the else branch.
        LiveData<List<WorkInfo>> attachmentsResults = addAttachments(messageEvent, attachments);
        if (attachmentsResults != null) {
            attachmentsResults.observeForever(new AttachmentsObserver() {
                // Draft saving reports nothing per attachment; failures are handled only once all
                // jobs have finished.
                @Override
                public void onAttached(int index, boolean error) {
                }

                @Override
                public void onComplete() {
                    attachmentsResults.removeObserver(this);
                    if (!mErrors.isEmpty()) {
                        // Failed indices are removed from the highest down so earlier removals
                        // don't shift later ones: with five attachments and errors [1, 3],
                        // ascending order would remove index 1 and then read index 3, which by
                        // then holds the item first at index 4.
                        Collections.sort(mErrors, Collections.reverseOrder());
                        for (int index : mErrors) {
                            EventAttachment attachment = messageEvent.getAttachmentAt(index);
                            // The partly written copy is deleted before its attachment is dropped
                            // from the draft.
                            if (attachment.getContent() != null) {
                                FileStorageManager.getInstance().delete(attachment.getContent());
                            }
                            messageEvent.removeAttachment(attachment.getId());
                        }
                    }
                    // Removing first leaves the new event as the stream's only stored draft.
                    Instance.Events.removeDraft(streamKey);
                    Instance.Events.saveDraft(messageEvent);
                    // Clearing the mark only after the save lets the next saveDraft for the stream
                    // go through.
                    removeDraftProcessing(streamKey);
                    if (callback != null) {
                        callback.onDraftSaved();
                    }
                    ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.message_saved_in_draft));
                }
            });
        } else {
            // Same steps as in onComplete, run at once because no attachment jobs were queued.
            Instance.Events.removeDraft(streamKey);
            Instance.Events.saveDraft(messageEvent);
            removeDraftProcessing(streamKey);
            if (callback != null) {
                callback.onDraftSaved();
            }
            ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.message_saved_in_draft));
        }


    }

    /**
     * Returns null when the stream has no draft; otherwise rebuilds gallery items from the stored
     * attachment files.
     */
    @Nullable
    DraftData loadDraftData(String streamKey) {
        final MessageEvent draftMessage = (MessageEvent) Instance.Events.fetchDraft(streamKey);
        if (draftMessage == null) {
            return null;
        }

        ArrayList<GalleryItem> galleryItems = new ArrayList<>();

        for (int i = 0; i < draftMessage.getAttachmentCount(); i++) {
            EventAttachment eventAttachment = draftMessage.getAttachmentAt(i);
            Uri uri = FileStorageManager.getInstance().getUri(eventAttachment.getContent());
            // Attachments whose content file has no storage URI are left out; a null content type
            // throws at requireNonNull.
            if (uri != null) {
                galleryItems.add(new GalleryItem(uri, Objects.requireNonNull(eventAttachment.getContentType())));
            }
        }

        return new DraftData(draftMessage.getBody(), galleryItems);
    }

    /**
     * Removes the given draft.
     *
     * @param streamKey Identifies the stream of the draft
     */
    void clearDraft(String streamKey) {
        // Ignored while a save for the same stream is still running.
        if (isDraftsProcessing(streamKey)) {
            return;
        }

        removeDraftProcessing(streamKey);
        Instance.Events.removeDraft(streamKey);
    }

    /**
     * @param attachments List of items to attach to the message
     * @return List of work infos or null in case there is nothing to attach
     */
    @Nullable
    private LiveData<List<WorkInfo>> addAttachments(@NonNull MessageEvent event, List<GalleryItem> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return null;
        }
        FileStorage fileStorage = FileStorageManager.getInstance();
        ArrayList<OneTimeWorkRequest> attachmentsWork = new ArrayList<>();

        for (int i = 0; i < attachments.size(); i++) {
            EventAttachment eventAttachment = initAttachment(attachments.get(i));

            if (eventAttachment != null) {
                Uri attachmentUri = fileStorage.createUri(eventAttachment.getContent());
                if (attachmentUri != null) {
                    Uri attachmentNetworkThumbUri = fileStorage.createUri(eventAttachment.getNetworkThumbnail());
                    Uri attachmentLocalThumbUri = fileStorage.createUri(eventAttachment.getLocalThumbnail());

                    // The worker input carries the source URI, mime type, the item's position in
                    // the given list, and the destination and thumbnail URIs; a thumbnail URI is
                    // null when that thumbnail was not created.
                    Data attachmentData = new Data.Builder()
                            .putString("file_uri", attachments.get(i).getUri().toString())
                            .putString("mimeType", eventAttachment.getContentType())
                            .putInt("item_index", i)
                            .putString("attachment_uri", attachmentUri.toString())
                            .putString("attachment_network_thumb_uri", attachmentNetworkThumbUri != null ? attachmentNetworkThumbUri.toString() : null)
                            .putString("attachment_local_thumb_uri", attachmentLocalThumbUri != null ? attachmentLocalThumbUri.toString() : null)
                            .build();

                    OneTimeWorkRequest attachmentWork = new OneTimeWorkRequest.Builder(AttachmentWorker.class)
                            .setInputData(attachmentData)
                            .build();
                    attachmentsWork.add(attachmentWork);

                    event.addAttachment(eventAttachment);
                }
            }
        }
        // Null here means every item was skipped, which callers treat like having no attachments.
        if (attachmentsWork.isEmpty()) {
            return null;
        }

        // All requests passed to beginWith run in parallel as one continuation; the LiveData is
        // taken before enqueue so the observer sees the states of every request.
        WorkContinuation workContinuation = WorkManager.getInstance(AndroidUtil.getContext()).beginWith(attachmentsWork);
        LiveData<List<WorkInfo>> attachmentsResults = workContinuation.getWorkInfosLiveData();
        workContinuation.enqueue();

        return attachmentsResults;
    }

    @Nullable
    private EventAttachment initAttachment(GalleryItem galleryItem) {
        Uri attUri = galleryItem.getUri();
        String mimeType;
        String fileExtension;
        String filename;
        MediaType attachmentType;
        // Files FileUtil reports as virtual get their mime type, extension and name from the
        // virtual-file helpers, and their media type always comes from the mime type.
        if (FileUtil.isVirtualFile(attUri)) {
            mimeType = FileUtil.getVirtualFileMimeType(attUri);
            fileExtension = FileUtil.getVirtualFileExtension(attUri);
            attachmentType = MediaType.fromMimeType(mimeType);
            filename = FileUtil.getVirtualFileNameFromUri(AndroidUtil.getContext(), attUri);
        } else {
            if (TextUtils.isEmpty(galleryItem.getMimeType())) {
                mimeType = FileUtil.getMimeType(attUri);
            } else {
                mimeType = galleryItem.getMimeType();
            }
            fileExtension = FileUtil.getFileExtension(attUri);
            // A media type from the gallery wins unless it is UNKNOWN, then the mime type decides
            // it.
            attachmentType = galleryItem.getMediaType() == MediaType.UNKNOWN ? MediaType.fromMimeType(mimeType) : galleryItem.getMediaType();
            filename = FileUtil.getFileNameFromUri(AndroidUtil.getContext(), attUri);
        }

        final EventAttachment eventAttachment = new EventAttachment(Objects.requireNonNull(mimeType), Objects.requireNonNull(filename));
        File attachmentFile = eventAttachment.getContent();

        if(attachmentFile == null) {
            return null;
        }

        // Any file already at the target path is deleted so the copy starts empty.
        if (attachmentFile.exists()) {
            FileStorageManager.getInstance().delete(attachmentFile);
        }

        FileUtil.makeParentDirs(attachmentFile);

        eventAttachment.setOriginalFilename(filename);
        // Only images and videos get local and network thumbnail files, each with its own random
        // name but the source extension.
        if (attachmentType == MediaType.VIDEO || attachmentType == MediaType.IMAGE) {
            File localThumbnail = eventAttachment.createLocalThumbnail(MediaUtils.generateRandomFileName(Objects.requireNonNull(fileExtension)));
            File networkThumbnail = eventAttachment.createNetworkThumbnail(MediaUtils.generateRandomFileName(Objects.requireNonNull(fileExtension)));

            if (localThumbnail != null) {
                FileUtil.makeParentDirs(localThumbnail);
            }
            if (networkThumbnail != null) {
                FileUtil.makeParentDirs(networkThumbnail);
            }
        }
        return eventAttachment;
    }

    /**
     * An empty body with no attachments returns without calling the listener; a body of spaces is
     * not empty here and is sent trimmed to an empty string.
     */
    void sendMessage(@NonNull String body,
                             @NonNull String streamKey,
                             String dialAccount,
                             DialActionSet dialActionSet,
                             List<GalleryItem> attachments,
                             final MessageHandler.OnMessageSendingListener listener) {

        if (TextUtils.isEmpty(body) && (attachments == null || attachments.isEmpty())) {
            return;
        }

        // The list is copied so later changes by the caller don't reach the attachment jobs.
        final ArrayList<GalleryItem> attachmentsBackup = (attachments != null && !attachments.isEmpty()) ?
                new ArrayList<>(attachments) : null;

        EventStream stream = EventStream.load(streamKey);
        if (stream != null) {
            MessageEvent messageEvent = initMessageEvent(stream);
            messageEvent.setBody(body.trim());
            if (dialAccount != null) {
                messageEvent.setAccount(dialAccount);
            }
            if (dialActionSet != null) {
                messageEvent.transients.put("dialAction", dialActionSet.asJson());
            }
            // The event is marked before the observer registers and before posting, since
            // PostObserver reacts only while its stream still has marked events.
            setMessageProcessing(messageEvent);
            // Elevation is taken before any asynchronous work, and every outcome callback below
            // except onEnqueued releases it.
            final Disposable sendElevation = requestSendElevation();

            final PostObserver postObserver = new PostObserver(messageEvent) {
                @Override
                public void onEnqueued() {
                    if (listener != null) {
                        listener.onMessageEnqueued(messageEvent.getStreamKey(), messageEvent.getEventId());
                    }
                }

                @Override
                public void onSent() {
                    sendElevation.dispose();
                    if (listener != null) {
                        listener.onMessageSent(messageEvent);
                    }
                }

                @Override
                public void onEnqueueFailed(String reason) {
                    sendElevation.dispose();
                    if (listener != null) {
                        listener.onMessageEnqueueFailed(messageEvent, reason);
                    }
                }

                @Override
                public void onSendFailed(String reason) {
                    sendElevation.dispose();
                    if (listener != null) {
                        listener.onMessageSendFailed(messageEvent.getStreamKey(), messageEvent.getEventId(), reason);
                    }
                }
            };
            // observeForever has no lifecycle, so the observer stays until PostObserver.unregister
            // runs on a final outcome.
            mMessagesProcessing.observeForever(postObserver);

            if (attachmentsBackup != null) {

                final LiveData<List<WorkInfo>> attachmentsResults = addAttachments(messageEvent, attachmentsBackup);
                // Every item was rejected, so the text is posted alone.
                if (attachmentsResults == null) {
                    post(messageEvent, postObserver);
                    return;
                }

                attachmentsResults.observeForever(new AttachmentsObserver() {
                    @Override
                    public void onAttached(int index, boolean error) {
                        // Each finished copy re-notifies observers of pending messages, and a
                        // failed one shows a toast with the destination file's name.
                        mMessagesProcessing.notifyObservers();
                        if (error) {
                            ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.lbl_not_valid_file_with_filename, messageEvent.getAttachmentAt(index).getContent().getName()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        attachmentsResults.removeObserver(this);
                        if (!mErrors.isEmpty()) {
                            Collections.sort(mErrors, Collections.reverseOrder());
                            for (int index : mErrors) {
                                EventAttachment attachment = messageEvent.getAttachmentAt(index);
                                if (attachment.getContent() != null) {
                                    FileStorageManager.getInstance().delete(attachment.getContent());
                                }
                                messageEvent.removeAttachment(attachment.getId());
                            }
                        }
                        // Posting happens even when every copy failed: a message with three failed
                        // attachments goes out with its body only.
                        post(messageEvent, postObserver);
                    }
                });
            } else {
                post(messageEvent, postObserver);
            }
        } else if (listener != null) {
            // Without a stored stream no event exists, so the failure reports the given key and
            // event id 0.
            listener.onMessageSendFailed(streamKey, 0, "Stream not found");
        }
    }

    /**
     * Each message id is checked on its own, so ready messages are forwarded even if others in the
     * set are not.
     */
    void forwardMessages(Set<Long> messageIds, List<EventStream> streams) {
        messageIds.stream()
                .filter(id -> isForwardAvailable(Collections.singleton(id)))
                .map(MessageUtil::getMessageEventById)
                .forEach(messageEvent -> {
                    for (EventStream stream : streams) {
                        // Each target stream gets its own new event with the source body and fresh
                        // copies of the attachments, all set to status 2.
                        MessageEvent eventToSend = initMessageEvent(stream);
                        eventToSend.setBody(messageEvent.getBody());

                        for (int i = 0; i < messageEvent.getAttachmentCount(); i++) {
                            EventAttachment attachment = messageEvent.getAttachmentAt(i).copyAsNew();
                            attachment.setStatus(2);

                            eventToSend.addAttachment(attachment);
                        }

                        // The forward level is one more than the source's: a source with "2" gives
                        // "3", and a missing or unparseable value gives "1".
                        int forwardLevel = 1;
                        try {
                            String forwardLevelString = messageEvent.getAttribute("forwardLevel");
                            if (!TextUtils.isEmpty(forwardLevelString)) {
                                forwardLevel = 1 + Integer.parseInt(forwardLevelString);
                            }
                        } catch (NumberFormatException ex) {
                            LOG.error("Failed to parse forward level", ex);
                        }
                        eventToSend.setAttribute("forwardLevel", String.valueOf(forwardLevel));
                        // Forwarded events are not marked as processing and have no observer, so a
                        // failed post only shows a toast.
                        post(eventToSend, null);
                    }
                });
    }

    /**
     * True only when every id passes; an empty set gives true, as allMatch does on an empty
     * stream.
     */
    boolean isForwardAvailable(@NonNull Set<Long> messageIds) {
        return messageIds.stream().allMatch(messageId -> {
            // Negative ids are rejected before any lookup.
            if (messageId < 0) {
                return false;
            }
            MessageEvent message = MessageUtil.getMessageEventById(messageId);
            if (message == null) {
                return false; // Message with unknown ID cannot be forwarded
            }

            if (message.getAttachmentCount() <= 0) {
                return true; // no attachments to check
            }

            // incoming attachments must be downloaded, outgoing ones uploaded
            final int requiredStatus = message.getDirection() == 1 ? 4 : 2;
            for (int i = 0; i < message.getAttachmentCount(); i++) {
                if (message.getAttachmentAt(i).getStatus() != requiredStatus) {
                    return false;
                }
            }

            return true;
        });
    }

    /**
     * A non-zero result shows the text from MessageUtil and reports the enqueue failure; on zero,
     * further progress arrives only through processing notifications.
     */
    private void post(MessageEvent event, PostObserver observer) {
        int result = Instance.Events.post(event);
        if (result != 0) {
            final String errorMessage = MessageUtil.getMessageForPostResult(result);
            ToastUtil.longToast(errorMessage);
            if (observer != null) {
                observer.notifyEnqueueFailed(errorMessage);
            }
        }
    }

    /**
     * Follows one posted event through notifications of the processing holder and turns its result
     * into at most one enqueue callback plus one final send callback.
     */
    private abstract class PostObserver implements Observer<ProcessingInfo> {
        /**
         * Guards onEnqueued so it runs at most once per event, however many notifications carry
         * result 2.
         */
        boolean mEnqueueNotified = false;
        MessageEvent mEvent;
        /**
         * The stream key at construction is the key the event was marked under, so lookup and
         * removal use it and not a key the event may have later.
         */
        String mInitialStreamKey;

        public PostObserver(MessageEvent event) {
            mEvent = event;
            mInitialStreamKey = mEvent.getStreamKey();
        }

        /**
         * Unregistering first drops the observer and the processing mark before the failure is
         * reported.
         */
        void notifyEnqueueFailed(String errorMessage) {
            unregister();
            onEnqueueFailed(errorMessage);
        }

        @Override
        public void onChanged(ProcessingInfo processingInfo) {
            LOG.debug("Got onChanged!");

            // Checks only that the stream has some pending event, then reads this observer's own
            // event.
            if (mMessagesProcessing.getValue().hasEvents(mInitialStreamKey)) {
                int result = mEvent.getResult();

                // Result 2 only reports enqueueing; the observer stays registered and waits for a
                // final result.
                if (result == 2) {
                    LOG.debug("Message sending!");
                    notifyEnqueued();
                } else if (result == 4) {
                    LOG.debug("Message sending failed!");
                    // Result 4 unregisters, reports enqueueing if not yet done, then reports a
                    // send failure with the "transportErrorCode" transient or null.
                    unregister();
                    notifyEnqueued();
                    onSendFailed(mEvent.transients.getString("transportErrorCode").orElse(null));
                } else if (result == 8) {
                    LOG.debug("Message sending success!");
                    // Result 8 unregisters, reports enqueueing if not yet done, then reports
                    // success.
                    unregister();
                    notifyEnqueued();
                    onSent();
                }
            }
        }

        /**
         * Removes both the observer and the event's mark, so later notifications can't repeat a
         * final callback.
         */
        private void unregister() {
            mMessagesProcessing.removeObserver(this);
            removeMessageProcessing(mInitialStreamKey, mEvent);
        }

        private void notifyEnqueued() {
            if (!mEnqueueNotified && !DialActionSet.hasOptions(mEvent)) {
                // Notify only once, and not for messages with dial action options.
                mEnqueueNotified = true;
                onEnqueued();
            }
        }

        public abstract void onEnqueued();

        public abstract void onEnqueueFailed(String reason);

        public abstract void onSent();

        public abstract void onSendFailed(String reason);

    }

    /**
     * Gathers finished attachment jobs by their "item_index" output: onAttached fires once per new
     * index and onComplete once when the count of finished indices equals the size of the list.
     */
    private static abstract class AttachmentsObserver implements Observer<List<WorkInfo>> {

        ArrayList<Integer> mCompleted = new ArrayList<>();
        ArrayList<Integer> mErrors = new ArrayList<>();

        /**
         * Once set, later emissions and the rest of the current list are ignored, so onComplete
         * cannot fire twice.
         */
        boolean mIsComplete;

        @Override
        public synchronized void onChanged(List<WorkInfo> workInfos) {
            for (WorkInfo workInfo : workInfos) {
                if (mIsComplete) {
                    return;
                }

                WorkInfo.State workInfoState = workInfo.getState();
                if (workInfoState.isFinished()) {
                    // Output without "item_index" is read as -1.
                    int index = workInfo.getOutputData().getInt("item_index", -1);
                    if (!mCompleted.contains(index)) {
                        final boolean error = workInfoState != WorkInfo.State.SUCCEEDED;
                        mCompleted.add(index);
                        if (error) {
                            mErrors.add(index);
                        }
                        onAttached(index, error);
                    }

                    // With three jobs, an emission where two are finished gives 2 of 3 and waits;
                    // a later one with all three finished calls onComplete.
                    if (mCompleted.size() == workInfos.size()) {
                        mIsComplete = true;
                        onComplete();
                    }
                }
            }
        }

        public abstract void onAttached(int index, boolean error);

        public abstract void onComplete();

    }

    /**
     * Takes an elevation handle named "message-send" and a main-looper timer that disposes it
     * after the timeout; the returned Disposable cancels the timer and disposes the handle at
     * once.
     */
    private Disposable requestSendElevation() {
        final Disposable elevationHandler = ElevationStateManager.getInstance().requestElevationHandle("message-send");
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable unelevate = elevationHandler::dispose;
        handler.postDelayed(unelevate, SEND_ELEVATION_TIMEOUT_MS);
        return Disposable.fromRunnable(() -> {
            handler.removeCallbacks(unelevate);
            elevationHandler.dispose();
        });
    }
}
