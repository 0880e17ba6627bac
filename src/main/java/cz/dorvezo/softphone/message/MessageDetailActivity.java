/*
 * Runs the conversation screen. onCreate builds the view, registers the media result launcher and
 * resolves the route's stream, then shows either that stream's conversation or the recipient
 * picker. From the picker, the first send opens a conversation through openConversation. mStream
 * and mModel stay null until a stream is known, and most handlers check for that first. Engine
 * changes go to the model in onEventsChanged and come back as notifyEventListChanged, which
 * refreshes the list. Picked media, gallery results and voice recordings all collect in
 * MessageMediaPresenter and leave with the next send.
 */
package cz.dorvezo.softphone.message;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.data.screen.routing.NavigationResult;
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.GroupChat;
import cz.dorvezo.android.routes.Media;
import cz.dorvezo.android.routes.MediaPreview;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.android.routes.ViewAttachment;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.contact.ContactLoaderDataSource;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;
import cz.dorvezo.softphone.message.mvxview.AddressViewPresenter;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvxImpl;
import cz.dorvezo.softphone.message.mvxview.MessageMediaPresenter;
import cz.dorvezo.softphone.message.mvxview.MessageMediaViewMvx;
import cz.dorvezo.softphone.message.mvxview.MessageMediaViewMvxImpl;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderMvx;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderMvxImpl;
import cz.dorvezo.softphone.message.mvxview.VoiceRecorderPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Conversation screen of one message stream: the route names the stream by its key, or by the
 * address of the other party (the one-to-one stream is made when missing). The messages come
 * from the engine's event history through MessageModel and follow its changes; the compose view
 * sends through MessageHandler. A route naming no stream starts a new conversation with the recipient picker; one
 * naming a stream that is not known shows the not-found alert.
 */
public class MessageDetailActivity extends GuiAbstractScreen<MessageDetails> implements
        Listeners.OnEventsChanged, MessageDetailMvx.Listener, MessageDetailMvx.ConversationActionMenu,
        MessageModel.Listener {

    private final ThemeRepository mThemeRepository;
    private MessageDetailMvx mViewMvx;
    private MessageHandler mMessageHandler;
    /**
     * Null until a stream comes from the route or from openConversation; sending and read marking
     * do nothing while it is null.
     */
    @Nullable
    private EventStream mStream;
    /**
     * Made in showConversation; before then it is null, which onEventsChanged,
     * onMessageAttachmentClicked and onDestroy check for.
     */
    @Nullable
    private MessageModel mModel;
    /**
     * Left unset when onCreate returns early after showing the not-found alert.
     */
    private MessageMediaPresenter mMediaPresenter;
    private NavigationResultLauncher<Media> mMediaLauncher;
    /**
     * Created on the first openVoiceRecording; later calls return early and keep it.
     */
    @Nullable
    private VoiceRecorderPresenter mVoiceRecorder;
    /**
     * Set only in pickRecipients, that is, when the route names no stream.
     */
    @Nullable
    private AddressViewMvxImpl mAddressView;

    @Inject
    public MessageDetailActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(MessageDetails route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mMessageHandler = getService(MessageHandler.class);
        mViewMvx = new MessageDetailMvxImpl(getLayoutInflater(), mThemeRepository, null);
        setContentView(mViewMvx.getRootView());
        mViewMvx.getToolbar().setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        mViewMvx.registerListener(this);
        // Picked media come back through onMediaResult.
        mMediaLauncher = this.<Media, Media.Result>registerForNavigationResult(Media.Companion.getContract(), this::onMediaResult);

        mStream = loadStream(route.getStreamInfo());
        // A route that names a stream which loads as null ends setup here. Only the alert is
        // shown, and compose, media and the route's usecase are skipped.
        if (mStream == null && route.getStreamInfo() != null) {
            mViewMvx.showNotFoundAlert();
            return;
        }
        mViewMvx.showComposeMessageView(true);

        // Picked media wait in the attachments strip above the compose view until they are sent.
        mMediaPresenter = new MessageMediaPresenter(this, MessageUtil.getDefaultMessagingAccountId());
        final MessageMediaViewMvx mediaView = new MessageMediaViewMvxImpl(getLayoutInflater(), mViewMvx.getAttachmentsViewContainer());
        mediaView.registerListener(new MessageMediaViewMvx.Listener() {
            @Override
            public void onMediaItemClick(@NonNull MessageMediaPresenter.MediaItemState item) {
                // A pending item is previewed alone at index 0, titled with the chat name, or with
                // an empty title while no stream is chosen.
                openMediaPreview(new MediaPreview(List.of(item.getMediaItem().getUri().toString()), 0,
                        mStream != null ? MessageUtil.getChatName(mStream) : ""));
            }

            @Override
            public void onMediaItemDeleteClick(@NonNull MessageMediaPresenter.MediaItemState item) {
                mMediaPresenter.deleteMediaItem(item.getMediaItem());
            }
        });
        // Bound to this activity's lifecycle, so the strip is redrawn on each change while the
        // activity is active.
        mMediaPresenter.getMediaItemsInfoLiveData().observe(this, mediaView::showMediaItems);

        if (mStream != null) {
            showConversation();
        } else {
            pickRecipients();
        }

        // The usecase runs after the conversation or picker is set up. Send goes out at once, and
        // does nothing if there is no stream yet because send returns. Compose only fills the
        // compose field.
        final MessageDetails.MessageUsecase usecase = route.getMessageUsecase();
        if (usecase instanceof MessageDetails.MessageUsecase.Send) {
            send(usecase.getMessageText());
        } else if (usecase instanceof MessageDetails.MessageUsecase.Compose) {
            mViewMvx.setMessageText(usecase.getMessageText(), usecase.getMessageText().length());
        }
        if (route.isShowKeyboard()) {
            mViewMvx.showComposeViewEdit(getInsetsController());
        }
    }

    @Nullable
    private static EventStream loadStream(@Nullable MessageDetails.MessageStreamInfo streamInfo) {
        if (streamInfo instanceof MessageDetails.MessageStreamInfo.Key) {
            return EventStream.load(((MessageDetails.MessageStreamInfo.Key) streamInfo).getStreamKey());
        }
        if (streamInfo instanceof MessageDetails.MessageStreamInfo.Uri) {
            return EventStream.getSingle(new StreamParty(((MessageDetails.MessageStreamInfo.Uri) streamInfo).getStreamUri()), true);
        }
        return null;
    }

    /** Shows the conversation of the stream: its party in the toolbar and its messages. */
    private void showConversation() {
        final String chatName = MessageUtil.getChatName(mStream);
        // A group shows its name alone; a one-to-one chat the party's name and address.
        final boolean group = MessageUtil.isGroup(mStream);
        mViewMvx.setupContactInfo(chatName, group);
        // The address line needs at least one party; a stream with none shows only the name.
        if (!group && mStream.getStreamPartyCount() > 0) {
            mViewMvx.setContactNumberText(mStream.getStreamParty(0).getCurrentTransportUri());
        }
        mViewMvx.setTitleText(chatName);

        // The model is handed to the view and its events are loaded before the first refresh, so
        // the list is built from loaded events and then scrolled to the end.
        mModel = new MessageModel(mStream, this);
        mViewMvx.initView(mModel, this);
        mModel.reloadEvents();
        mViewMvx.refreshMessagesList();
        mViewMvx.scrollListToEnd(true);
    }

    /**
     * A new conversation (the route names no stream): the address view in place of the toolbar picks the recipients;
     * the first send opens their conversation.
     */
    private void pickRecipients() {
        final ContactPickerFilters filters = new ContactPickerFilters();
        // Falls back to the address book when the picker has no current filter; only contacts with
        // a URI are offered.
        final ContactFilter filter = filters.getCurrent() != null ? filters.getCurrent() : ContactFilter.ADDRESS_BOOK;
        final ContactsDataSource dataSource = new ContactLoaderDataSource().withContactSourceFilter(filter)
                .withContactContentFilters(ContactContentFilter.WithUri);
        mAddressView = new AddressViewMvxImpl(this, mViewMvx.getAddressViewContainer(), dataSource, filters, ImageLoader.create(this));
        mAddressView.registerListener(new AddressViewMvx.Listener() {
            @Override
            public void onRecipientViewsChanged() {
            }

            @Override
            public void onBackClick() {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // The toolbar stays hidden while the address view stands in for it; openConversation shows
        // it again.
        mViewMvx.showToolbar(false);
        mAddressView.showAddressInputEdit(getInsetsController());
    }

    /**
     * Opens the conversation with the picked recipients: the one they already have, else for a single recipient the
     * one-to-one stream is made (as for a route naming an address).
     */
    private void openConversation(Set<StreamParty> recipients) {
        // An existing stream for the recipient set comes first. Only a single recipient gets a new
        // stream, so several recipients without an existing stream leave mStream null.
        EventStream stream = new AddressViewPresenter().loadUserStream(recipients);
        if (stream == null && recipients.size() == 1) {
            stream = EventStream.getSingle(recipients.iterator().next(), true);
        }
        if (stream == null) {
            return;
        }
        mStream = stream;
        mViewMvx.getAddressViewContainer().setVisibility(View.GONE);
        mViewMvx.showToolbar(true);
        showConversation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStream != null) {
            // Marked read on every resume, so messages that arrived while the screen was away
            // count as read once it comes back.
            mMessageHandler.markMessagesRead(mStream.key);
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel != null) {
            // Torn down only if a conversation was ever shown.
            mModel.tearDown();
        }
        super.onDestroy();
    }

    private void send(String text) {
        if (mStream == null) {
            return;
        }
        // Media that failed processing stay behind; the others go with the text.
        mMediaPresenter.clearErrorMediaItems();
        final List<GalleryItem> attachments = mMediaPresenter.getGalleryItems();
        // Empty text with no remaining attachments sends nothing and leaves the compose view as it
        // is.
        if (TextUtils.isEmpty(text) && attachments.isEmpty()) {
            return;
        }
        // The strip is emptied as soon as the message is handed over, without waiting for the send
        // to finish.
        mMediaPresenter.clearAllMediaItems();
        // Enqueueing scrolls to the newest row, and the sent callback refreshes the list so the
        // row reflects the sent message.
        mMessageHandler.sendMessage(mStream.key, text, null, null, attachments, new MessageHandler.OnMessageSendingListener() {
            @Override
            public void onMessageEnqueued(String messageId, long eventId) {
                mViewMvx.scrollListToEnd(false);
            }

            @Override
            public void onMessageSent(MessageEvent event) {
                mViewMvx.refreshMessagesList();
            }
        });
        // The compose view is cleared at once, not from the send callbacks.
        mViewMvx.clearComposeView();
    }

    // region Engine changes and the model

    @Override
    public void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
        // Before a conversation is shown there is no model, so engine changes are dropped;
        // showConversation loads the events itself anyway.
        if (mModel != null) {
            mModel.onEventsChanged(changedEvents);
        }
    }

    @Override
    public void notifyEventListChanged(boolean isNewItem) {
        mViewMvx.refreshMessagesList();
        if (isNewItem) {
            mViewMvx.scrollListToEnd(false);
        }
    }

    // endregion

    // region View actions

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Any change in scroll state marks the stream read.
        if (mStream != null) {
            mMessageHandler.markMessagesRead(mStream.key);
        }
    }

    @Override
    public void onScrollFinished(int firstVisiblePosition) {
    }

    @Override
    public void onDownloadRequested(long streamId, List<Long> eventIds, boolean withMobileData) {
        mMessageHandler.downloadContent(streamId, eventIds, withMobileData);
    }

    /**
     * Images and videos of the message open in the media pager, other attachments in the attachment list.
     */
    @Override
    public void onMessageAttachmentClicked(int messagePosition) {
        if (mModel == null) {
            return;
        }
        final MessageEvent event = mModel.getItem(messagePosition);
        final List<String> uris = new ArrayList<>();
        // Starts true and is ANDed for each attachment. One image with one attachment of another
        // type gives false, so the message opens in the attachment list. A message with no
        // attachments keeps it true.
        boolean media = true;
        for (int i = 0; i < event.getAttachmentCount(); i++) {
            final EventAttachment attachment = event.getAttachmentAt(i);
            final Uri uri = FileStorageManager.getInstance().getUri(attachment.getContent());
            // Attachments whose content has no URI are left out of the list but still count in the
            // media check, so list indexes need not match attachment indexes.
            if (uri != null) {
                uris.add(uri.toString());
            }
            final MediaType type = MediaType.fromMimeType(attachment.getContentType());
            media &= type == MediaType.IMAGE || type == MediaType.VIDEO;
        }
        final String title = MessageUtil.getChatName(mStream);
        if (media) {
            openMediaPreview(new MediaPreview(uris, 0, title));
        } else {
            getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(new ViewAttachment(event.getEventId(), title, uris)));
        }
    }

    private void openMediaPreview(MediaPreview preview) {
        getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(preview));
    }

    private void onMediaResult(NavigationResult<? extends Media.Result> result) {
        // An unsuccessful result adds nothing to the strip.
        if (!result.isSuccess()) {
            return;
        }
        final List<GalleryItem> items = new ArrayList<>();
        for (Uri uri : result.requireResult().getMedia()) {
            items.add(new GalleryItem(uri));
        }
        mMediaPresenter.addMedia(items);
    }

    @Override
    public void sendComposingMessage(boolean isTyping) {
        if (mStream != null) {
            mMessageHandler.sendComposingMessage(mStream.key, isTyping);
        }
    }

    /**
     * Shows the record control; a recording, once stopped, joins the attachments of the next message.
     */
    @Override
    public void openVoiceRecording() {
        // Only one recorder is ever made; its control and observers stay in place after the first
        // call.
        if (mVoiceRecorder != null) {
            return;
        }
        // The permission launcher is passed as a method reference, so it is fetched only when the
        // presenter asks for it.
        mVoiceRecorder = new VoiceRecorderPresenter(this, this, this, this::getPermissionRequestLauncher);
        final VoiceRecorderMvx recorderView = new VoiceRecorderMvxImpl(getLayoutInflater(), mViewMvx.getRecorderViewContainer());
        // A single control toggles the recording: a tap stops a running recording or starts a new
        // one.
        recorderView.registerListener(() -> {
            if (mVoiceRecorder.isVoiceRecording()) {
                mVoiceRecorder.stopVoiceRecording();
            } else {
                mVoiceRecorder.startVoiceRecording();
            }
        });
        mVoiceRecorder.getIsVoiceRecording().observe(this, recorderView::showRecording);
        mVoiceRecorder.registerListener(recording -> {
            // A null result adds nothing to the attachments.
            if (recording != null) {
                mMediaPresenter.addMedia(new GalleryItem(recording));
            }
        });
    }

    @Override
    public void onSelectAccountClicked() {
    }

    @Override
    public void onSendMessageSingleTap() {
        // With no stream yet, the picked recipients open one first, so the same tap both opens the
        // conversation and sends into it. If no stream opens, send returns without sending.
        if (mStream == null && mAddressView != null) {
            openConversation(mAddressView.getRecipients());
        }
        send(mViewMvx.getMessageText());
    }

    @Override
    public void onSendMessageDoubleTap() {
    }

    @Override
    public void onSendMessageLongPressed() {
    }

    // The attachment menu passes the picker's title and which media types the account allows.

    @Override
    public void openDocument(String title, boolean enableAudio) {
        mMediaLauncher.launch(new Media(new Media.MediaInfo.Document(title, enableAudio)));
    }

    @Override
    public void openGallery(String title, boolean enableImage, boolean enableVideo) {
        mMediaLauncher.launch(new Media(new Media.MediaInfo.Gallery(title, false, enableImage, enableVideo, false)));
    }

    @Override
    public void openCamera(boolean enableImage, boolean enableVideo) {
        mMediaLauncher.launch(new Media(new Media.MediaInfo.Camera(enableImage, enableVideo, false)));
    }

    /** A group's info opens its management screen (members, name, description). */
    @Override
    public void onContactInfoClicked() {
        // For a one-to-one chat this click does nothing.
        if (MessageUtil.isGroup(mStream)) {
            getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(new GroupChat.CreateManageGroupChat(mStream.key)));
        }
    }

    @Override
    public void onUpdateActionMenu(Menu menu, Collection<MessageEvent> selectedMessages) {
    }

    @Override
    public boolean onActionMenuItemClick(int id, Collection<MessageEvent> selectedMessages) {
        // No action menu item is handled here, so false is returned for every id.
        return false;
    }

    // endregion
}
