/*
 * Contract for the conversation detail screen's view: a toolbar with contact info, a message list
 * read from a ConversationListModel, and a compose area with a send button and a sending account.
 * It also covers media progress and containers for the address, recorder and attachment views.
 * initView supplies both the list model and the ConversationActionMenu, which fills and handles
 * the action menu for the selected messages. User actions go out through Listener callbacks,
 * including scrolling, send taps and gestures, attachment choices, download requests and contact
 * info clicks. Typing state is both shown through showTypingStatus and reported through
 * sendComposingMessage.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.ui.ActionModeProvider;
import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.util.Collection;
import java.util.List;

public interface MessageDetailMvx extends ObservableViewMvx<MessageDetailMvx.Listener> {

    /**
     * Positions of the attachment menu entries.
     */
    int MENU_VOICE = 0;
    int MENU_DOCUMENTS = 1;
    int MENU_CAMERA = 2;
    int MENU_GALLERY = 3;
    /**
     * Comma-separated list that joins all four MENU_TYPE values below.
     */
    String DEFAULT_ALLOWED_ATTACHMENTS = "audio,document,image,video";
    String MENU_TYPE_AUDIO = "audio";
    String MENU_TYPE_DOCUMENT = "document";
    String MENU_TYPE_IMAGE = "image";
    String MENU_TYPE_VIDEO = "video";

    Toolbar getToolbar();

    void setupContactInfo(String contactId, boolean isSoftphoneIdentifiedContact);

    void setContactNameText(String contactNameText);

    void setContactNumberText(String contactNumberText);

    void setTitleText(String titleText);

    void showToolbar(boolean show);

    void initView(ConversationListModel model, ConversationActionMenu actionMenu);

    void refreshMessagesList();

    void showTypingStatus(boolean show);

    void showMediaInProgress(MessageEvent event);

    void hideMediaInProgress();

    void setMessageText(String text, int textCursorPosition);

    void dismissActionMenu();

    View getEventListView();

    void showComposeViewEdit(DecorInsetsController decorInsetsController);

    boolean dismissGalleryMenuIfShowing();

    ViewGroup getAddressViewContainer();

    ViewGroup getRecorderViewContainer();

    ViewGroup getAttachmentsViewContainer();

    void showNotFoundAlert();

    void scrollListToEnd(boolean animate);

    void setupMediaInProgress(Collection<GalleryItem> mediaItem);

    void setSendingAccount(String selectedAccount);

    void enableSendButton(boolean enable);

    void clearComposeView();

    void setComposeViewDisabled(boolean disabled);

    boolean isComposeViewDisabled();

    String getMessageText();

    void showComposeMessageView(boolean withAnimation);

    /**
     * Index-based read access to the conversation's messages, plus the unread count and the latest
     * outgoing message.
     */
    interface ConversationListModel {
        int getCount();

        MessageEvent getItem(int idx);

        int getUnreadCount();

        MessageEvent getLastOutgoingItem();
    }

    interface Listener {
        void onScrollStateChanged(int scrollState);

        void onScrollFinished(int firstVisiblePosition);

        /**
         * Carries the stream id, the ids of the events to download, and whether mobile data may be
         * used.
         */
        void onDownloadRequested(long streamId, List<Long> eventIds, boolean withMobileData);

        void onMessageAttachmentClicked(int messagePosition);

        void sendComposingMessage(boolean isTyping);

        void openVoiceRecording();

        void onSelectAccountClicked();

        void onSendMessageSingleTap();

        void onSendMessageDoubleTap();

        void onSendMessageLongPressed();

        void openDocument(String documentType, boolean documentsOnly);

        void openGallery(String documentType, boolean multipleSelection, boolean withMobileData);

        void openCamera(boolean attachInFolder, boolean timerEnabled);

        void onContactInfoClicked();
    }

    /**
     * Supplies action mode and back-press handling, then builds and handles the menu for the
     * currently selected messages.
     */
    interface ConversationActionMenu extends ActionModeProvider, OnBackPressedDispatcherOwner {
        void onUpdateActionMenu(Menu menu, Collection<MessageEvent> selectedMessages);

        boolean onActionMenuItemClick(int id, Collection<MessageEvent> selectedMessages);
    }
}
