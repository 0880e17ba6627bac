package cz.dorvezo.softphone.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvxImpl;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * Conversation screen of one message stream: the route names the stream by its key, or by the
 * address of the other party (the one-to-one stream is made when missing). The messages come
 * from the engine's event history through MessageModel and follow its changes; the compose view
 * sends through MessageHandler. A route without a known stream shows the not-found alert.
 */
public class MessageDetailActivity extends GuiAbstractScreen<MessageDetails> implements
        Listeners.OnEventsChanged, MessageDetailMvx.Listener, MessageDetailMvx.ConversationActionMenu,
        MessageModel.Listener {

    private final ThemeRepository mThemeRepository;
    private MessageDetailMvx mViewMvx;
    private MessageHandler mMessageHandler;
    @Nullable
    private EventStream mStream;
    @Nullable
    private MessageModel mModel;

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

        mStream = loadStream(route.getStreamInfo());
        if (mStream == null) {
            mViewMvx.showNotFoundAlert();
            return;
        }
        final String chatName = MessageUtil.getChatName(mStream);
        // A group shows its name alone; a one-to-one chat the party's name and address.
        final boolean group = MessageUtil.isGroup(mStream);
        mViewMvx.setupContactInfo(chatName, group);
        if (!group && mStream.getStreamPartyCount() > 0) {
            mViewMvx.setContactNumberText(mStream.getStreamParty(0).getCurrentTransportUri());
        }
        mViewMvx.setTitleText(chatName);
        mViewMvx.showComposeMessageView(true);

        mModel = new MessageModel(mStream, this);
        mViewMvx.initView(mModel, this);
        mModel.reloadEvents();
        mViewMvx.refreshMessagesList();
        mViewMvx.scrollListToEnd(true);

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

    @Override
    protected void onResume() {
        super.onResume();
        if (mStream != null) {
            mMessageHandler.markMessagesRead(mStream.key);
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel != null) {
            mModel.tearDown();
        }
        super.onDestroy();
    }

    private void send(String text) {
        if (mStream == null || TextUtils.isEmpty(text)) {
            return;
        }
        mMessageHandler.sendMessage(mStream.key, text, null, null, null, new MessageHandler.OnMessageSendingListener() {
            @Override
            public void onMessageEnqueued(String messageId, long eventId) {
                mViewMvx.scrollListToEnd(false);
            }

            @Override
            public void onMessageSent(MessageEvent event) {
                mViewMvx.refreshMessagesList();
            }
        });
        mViewMvx.clearComposeView();
    }

    // region Engine changes and the model

    @Override
    public void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams) {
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

    @Override
    public void onMessageAttachmentClicked(int messagePosition) {
    }

    @Override
    public void sendComposingMessage(boolean isTyping) {
        if (mStream != null) {
            mMessageHandler.sendComposingMessage(mStream.key, isTyping);
        }
    }

    @Override
    public void openVoiceRecording() {
    }

    @Override
    public void onSelectAccountClicked() {
    }

    @Override
    public void onSendMessageSingleTap() {
        send(mViewMvx.getMessageText());
    }

    @Override
    public void onSendMessageDoubleTap() {
    }

    @Override
    public void onSendMessageLongPressed() {
    }

    @Override
    public void openDocument(String documentType, boolean documentsOnly) {
    }

    @Override
    public void openGallery(String documentType, boolean multipleSelection, boolean withMobileData) {
    }

    @Override
    public void openCamera(boolean attachInFolder, boolean timerEnabled) {
    }

    @Override
    public void onContactInfoClicked() {
    }

    @Override
    public void onUpdateActionMenu(Menu menu, Collection<MessageEvent> selectedMessages) {
    }

    @Override
    public boolean onActionMenuItemClick(int id, Collection<MessageEvent> selectedMessages) {
        return false;
    }

    // endregion
}
