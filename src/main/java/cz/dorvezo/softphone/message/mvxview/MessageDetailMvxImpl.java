/*
 * Builds the conversation screen: the toolbar with contact and account info, the message list with
 * a typing-indicator footer, the compose box, the send button and the attachment popup. User
 * actions are not acted on here. Each one is passed to every registered Listener, and adapter and
 * text-view callbacks come back in through the implemented interfaces. The conversation adapter is
 * only created by initView, so refresh, scroll and dismiss calls do nothing before then. Theme
 * colors are observed rather than read once, so views repaint when the theme changes.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.ConversationAdapter;
import cz.dorvezo.softphone.message.GalleryMenuPopup;
import cz.dorvezo.softphone.message.MessagePreview;
import cz.dorvezo.softphone.message.MessageTextView;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.MessagesSelectionMode;
import cz.dorvezo.softphone.message.ProgressTextView;
import cz.dorvezo.softphone.message.SelectionModeTransition;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.data.TypingProgressView;
import cz.dorvezo.softphone.widget.MenuPopup;
import cz.dorvezo.util.Util;

import java.util.Collection;
import java.util.List;

/**
 * Acts as the view layer and also as the callback target for the message text view, download views
 * and conversation adapter, so their events can be turned into Listener calls.
 */
public class MessageDetailMvxImpl extends BaseObservableViewMvx<MessageDetailMvx.Listener> implements
        MessageDetailMvx, MessageTextView.OnMediaActionListener, MessageTextView.OnMessageTypeListener,
        ProgressTextView.OnDownloadStartListener, ConversationAdapter.OnAdapterListener {

    public static final Log LOG = new Log(MessageDetailMvxImpl.class);

    private final ThemeRepository mThemeRepository;

    private final LayoutInflater mInflater;

    private final Toolbar mToolbar;

    private final View mToolbarInfoView;

    private final TextView mNameView;

    private final TextView mNumberView;

    private final TextView mSelectAccountView;

    private final TextView mMoMessagesText;

    private final View mTypingStatusView;

    private final TypingProgressView mTypingStatusProgress;

    private final ListView mEventListView;

    private final MessageTextView mMessageTextView;

    private final View mComposeMessageView;

    private final ViewGroup mAttachmentsViewContainer;

    private final ViewGroup mRecorderViewContainer;

    private final ViewGroup mAddressViewContainer;

    private final TextView mAlertView;

    private final MessagePreview mMediaProgressView;

    private final FloatingActionButton mSendButton;

    private final GestureDetector mSendButtonGestureDetector;

    private ConversationAdapter mConversationAdapter;

    /**
     * Index the list was last scrolled to when unread messages exist; see scrollListToEnd for how
     * it is derived.
     */
    private int mHeaderPosition;

    private GalleryMenuPopup mGalleryMenuPopup;

    /**
     * Set to true only while parsing allowed attachment types, and later passed to listeners when
     * an attachment menu item is chosen.
     */
    private boolean mIsAudioEnabled;

    private boolean mIsImageEnabled;

    private boolean mIsVideoEnabled;

    /**
     * Used only to fill the "send to" text built on attachment menu clicks; setting it changes
     * nothing on screen.
     */
    private String mTitle;

    public MessageDetailMvxImpl(LayoutInflater inflater, ThemeRepository themeRepository, ViewGroup parent) {
        mThemeRepository = themeRepository;

        // The root must be set before any findViewById call below, because those lookups search
        // inside it.
        setRootView(inflater.inflate(R.layout.message_detail, parent));
        mInflater = inflater;

        mToolbar = findViewById(R.id.toolbar);
        // Inflated without attaching so it can be added to the toolbar explicitly at the addView
        // call below.
        mToolbarInfoView = inflater.inflate(R.layout.toolbar_info, mToolbar, false);
        View contactInfoView = mToolbarInfoView.findViewById(R.id.contact_info_view);
        contactInfoView.setOnClickListener(v -> {
            for (Listener listener : getListeners()) {
                listener.onContactInfoClicked();
            }
        });
        // Blanked so the toolbar's own title does not show next to the custom contact info view.
        mToolbar.setTitle("");
        mToolbar.addView(mToolbarInfoView);
        mNameView = mToolbarInfoView.findViewById(R.id.name_view);
        mNumberView = mToolbarInfoView.findViewById(R.id.number_view);

        mSelectAccountView = mToolbarInfoView.findViewById(R.id.selected_account_view);
        mSelectAccountView.setOnClickListener(v -> {
            for (Listener listener : getListeners()) {
                listener.onSelectAccountClicked();
            }
        });

        mMoMessagesText = findViewById(R.id.no_message);
        // Inflated detached because it is added to the list as a footer. The footer stays in place
        // for good, and showTypingStatus only toggles its inner progress view.
        mTypingStatusView = inflater.inflate(R.layout.typing_status_footer, parent, false);
        mTypingStatusProgress = mTypingStatusView.findViewById(R.id.typing_status);
        themeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, mTypingStatusProgress::setDotColor);
        mEventListView = findViewById(R.id.conversation_list);
        mEventListView.addFooterView(mTypingStatusView);
        mMessageTextView = findViewById(R.id.message_text_view);
        mComposeMessageView = findViewById(R.id.msg_compose_container);
        mAttachmentsViewContainer = findViewById(R.id.message_attachments_view_container);
        mRecorderViewContainer = findViewById(R.id.recorder_view_container);
        mAddressViewContainer = findViewById(R.id.address_view_container);
        mAlertView = findViewById(R.id.alert_view);
        mMediaProgressView = findViewById(R.id.process_message_preview);

        mEventListView.setDividerHeight(0);
        mEventListView.setFastScrollEnabled(false);

        mMessageTextView.setBackground(DrawableUtil.getRtlMirroredDrawable(ResourcesCompat.getDrawable(
                getContext().getResources(), R.drawable.message_text_bg, null)));
        mMessageTextView.setOnMediaActionListener(this);
        mMessageTextView.setOnMessageTypeListener(this);
        // Must run after the message text view is assigned, since it sets multimedia support on
        // it.
        initMultiMediaSupport();

        mSendButton = findViewById(R.id.send_button);
        mSendButtonGestureDetector = new GestureDetector(getContext(), mSendButtonGestureListener);

        //Pass the touch to the send button itself first, then to the gesture detector
        mSendButton.setOnTouchListener((v, event) -> {
            mSendButton.onTouchEvent(event);
            mSendButtonGestureDetector.onTouchEvent(event);
            // Returning true keeps the rest of the touch sequence coming to this listener. The
            // button already got the event through the explicit onTouchEvent call.
            return true;
        });
        mEventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Listeners hear about position only once scrolling stops, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = view.getLastVisiblePosition();
                    // The last visible position can be the typing footer, which is not an adapter
                    // item. For example, with 10 messages and the footer showing, position 10 is
                    // clamped to 9. With no messages the result is -1.
                    lastVisibleItem = Math.min(lastVisibleItem, mConversationAdapter.getCount() - 1);
                    for (Listener listener : getListeners()) {
                        listener.onScrollStateChanged(lastVisibleItem);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        themeRepository.getColorLiveData(Theme.Colors.MessageConversationBackground).observe(this, color -> {
            getRootView().setBackgroundColor(color);
        });
        themeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(this, toolbarColor -> {
            mSendButton.setImageTintList(ColorStateList.valueOf(toolbarColor));
        });
        themeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, bgColor -> {
            mSendButton.setBackgroundTintList(ColorStateList.valueOf(bgColor));
        });
    }

    @Override
    public void enableSendButton(boolean sendEnabled) {
        mSendButton.setEnabled(sendEnabled);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public ViewGroup getAttachmentsViewContainer() {
        return mAttachmentsViewContainer;
    }

    @Override
    public ViewGroup getAddressViewContainer() {
        return mAddressViewContainer;
    }

    @Override
    public ViewGroup getRecorderViewContainer() {
        return mRecorderViewContainer;
    }

    @Override
    public void setSendingAccount(String accountName) {
        // A null account name hides the account selector entirely instead of showing empty text.
        if (accountName != null) {
            mSelectAccountView.setVisibility(View.VISIBLE);
            mSelectAccountView.setText(accountName);
        } else {
            mSelectAccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContactNameText(String contactNameText) {
        mNameView.setText(contactNameText);
    }

    @Override
    public void setContactNumberText(String contactNumberText) {
        mNumberView.setText(contactNumberText);
    }

    @Override
    public void setupContactInfo(String text, boolean verticallyCentered) {
        mNameView.setText(text);
        // Only the true case changes layout. Passing false later does not remove the centering
        // rule or show the number again.
        if (verticallyCentered) {
            //Center the name vertically and hide the number
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)mNameView.getLayoutParams();
            nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mNameView.setLayoutParams(nameLayoutParams);
            mNumberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showComposeMessageView(boolean enabled) {
        mComposeMessageView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTypingStatus(boolean visible) {
        // INVISIBLE rather than GONE keeps the footer's height, so the list does not jump when
        // typing starts or stops.
        mTypingStatusProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View getEventListView() {
        return mEventListView;
    }

    @Override
    public void refreshMessagesList() {
        // Does nothing before initView has created the adapter. After a refresh, the "no messages"
        // text shows only when the adapter is empty.
        if (mConversationAdapter != null) {
            mConversationAdapter.notifyDataSetChanged();
            mMoMessagesText.setVisibility(mConversationAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void dismissActionMenu() {
        if (mConversationAdapter != null) {
            mConversationAdapter.showMessagesSelectionMode(false);
        }
    }

    @Override
    public void initView(ConversationListModel model, ConversationActionMenu dataSource) {
        mToolbar.setVisibility(View.VISIBLE);

        // When the selection mode calls back, it animates the list and refreshes it, but only once
        // the adapter exists.
        MessagesSelectionMode selectionMode = new MessagesSelectionMode(dataSource, () -> {
            if (mConversationAdapter != null) {
                SelectionModeTransition.Companion.runTransition(mEventListView);
                refreshMessagesList();
            }
            return null;
        });

        // The adapter is built once and attached to the list. Later calls swap in the new model so
        // the list keeps its adapter, footer and listeners.
        if (mConversationAdapter == null) {
            mConversationAdapter = new ConversationAdapter(getContext(), mThemeRepository, model, selectionMode,
                    mInflater, this);
            mEventListView.setAdapter(mConversationAdapter);
            mConversationAdapter.setOnDownloadStartListener(this);
        } else {
            mConversationAdapter.updateModel(model);
        }
        refreshMessagesList();
    }

    private void initMultiMediaSupport() {
        // Attachment types come from the default account's allowedAttachments setting. With no
        // account or an empty value, all four types are allowed.
        final AccountXml defaultAccount = Instance.Registration.getDefaultAccount();
        String allowedAttachments =
                defaultAccount != null ? defaultAccount.getString("allowedAttachments") : "";
        if (TextUtils.isEmpty(allowedAttachments)) {
            allowedAttachments = "audio,document,image,video";
        }
        // A value made only of commas, such as ",,", splits into zero entries, which turns
        // multimedia off through the length check below.
        String[] types = allowedAttachments.split(",");
        boolean isSupported = MessageUtil.isMediaMessagingSupported() && types.length > 0;
        mMessageTextView.setMultimediaSupported(isSupported);
        if (isSupported) {
            // The popup is built only when none exists yet. Otherwise only its colors are
            // refreshed.
            if (mGalleryMenuPopup == null) {
                mGalleryMenuPopup = new GalleryMenuPopup(getContext(), R.layout.gallery_popup);
                mGalleryMenuPopup.setFocusable(false);
                Drawable menuBackground = mGalleryMenuPopup.getContentView()
                                                .findViewById(R.id.menu_container)
                                                .getBackground();
                Util.setDrawableColor(menuBackground, getColor(R.color.message_detail_bg_color));
                mGalleryMenuPopup.setButtonBgColor(mThemeRepository.getColor(Theme.Colors.ToolbarBackground).getValue());
                // Entries are trimmed, so "audio, image" works, and unknown types are ignored.
                // Menu ids 0 to 3 here are the same ids matched in mMenuPopupClickListener.
                for (String type : types) {
                    switch (type.trim()) {
                        case "audio":
                            mIsAudioEnabled = true;
                            mGalleryMenuPopup.addMenu(0, getString(R.string.lbl_voice),
                                    getDrawable(R.drawable.attachment_voice));
                            break;
                        // "image" falls through so that it also adds the camera and gallery
                        // entries that "video" adds.
                        case "image":
                            mIsImageEnabled = true;
                            // fall through
                        case "video":
                            // Once true, the video flag stays true. For "image,video", the image
                            // entry leaves it false and the video entry sets it true. For
                            // "video,image", the later image entry does not reset it.
                            if (!mIsVideoEnabled) {
                                mIsVideoEnabled = type.trim().equals("video");
                            }
                            mGalleryMenuPopup.addMenu(2,
                                    getString(R.string.lbl_camera),
                                    getDrawable(R.drawable.attachment_camera));
                            mGalleryMenuPopup.addMenu(3,
                                    getString(cz.dorvezo.gui.R.string.gallery),
                                    getDrawable(cz.dorvezo.gui.R.drawable.attachment_gallery));
                            break;
                        case "document":
                            mGalleryMenuPopup.addMenu(1,
                                    getString(R.string.document), getDrawable(R.drawable.attachment_file));
                            break;
                        default:
                            break;
                    }
                }
                mGalleryMenuPopup.setOnMenuItemClickListener(mMenuPopupClickListener);
            } else {
                mGalleryMenuPopup.setButtonBgColor(mThemeRepository.getColor(Theme.Colors.ToolbarBackground).getValue());
                mGalleryMenuPopup.updateMenuBgColor();
            }
        }
    }

    @Override
    public void showNotFoundAlert() {
        // Hides the compose area so nothing can be typed, then shows the alert on the theme's
        // toolbar background color.
        mComposeMessageView.setVisibility(View.GONE);
        mAlertView.setBackgroundColor(mThemeRepository.getColor(Theme.Colors.ToolbarBackgroundColor).getValue());
        mAlertView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getMessageText() {
        return mMessageTextView.getText();
    }

    @Override
    public void setMessageText(String text, int selectionPos) {
        mMessageTextView.setText(text);
        // A position of zero or less leaves the cursor wherever setText put it.
        if (selectionPos > 0) {
            mMessageTextView.setSelection(selectionPos);
        }
    }

    @Override
    public void setupMediaInProgress(Collection<GalleryItem> mediaUriList) {
        mMediaProgressView.setUpPreview(mediaUriList);
    }

    @Override
    public void showMediaInProgress(MessageEvent me) {
        mMediaProgressView.showPreview(me);
        mMediaProgressView.showProgress(true);
        mMediaProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMediaInProgress() {
        // Guarded by visibility so that hiding twice does not clear the preview a second time.
        if (mMediaProgressView.getVisibility() == View.VISIBLE) {
            mMediaProgressView.showProgress(false);
            mMediaProgressView.setVisibility(View.GONE);
            mMediaProgressView.clearPreview();
        }
    }

    @Override
    public void setComposeViewDisabled(boolean disabled) {
        mMessageTextView.setDisabled(disabled);
        // Half alpha gives a visual cue, while the actual blocking is done by setDisabled on the
        // text view.
        mComposeMessageView.setAlpha(disabled ? 0.5f : 1);
    }

    @Override
    public void showComposeViewEdit(DecorInsetsController ctrl) {
        mMessageTextView.showInput(ctrl);
    }

    @Override
    public boolean isComposeViewDisabled() {
        return mMessageTextView.isDisabled();
    }

    @Override
    public void clearComposeView() {
        mMessageTextView.clearText();
    }

    @Override
    public void showToolbar(boolean visible) {
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleText(String title) {
        this.mTitle = title;
    }

    @Override
    public void scrollListToEnd(boolean immediately) {

        // Nothing to scroll before initView has created the adapter.
        if (mConversationAdapter == null) {
            return;
        }

        final Runnable runnable = () -> {
            if (mConversationAdapter.getUnreadMessageCount() > 0) {
                // Unread messages are counted back from the end, past the footer. For example, 10
                // messages plus the footer give a list count of 11; with 3 unread, 11 - 1 - 3 = 7,
                // the first unread message, which is put at the top.
                mHeaderPosition = mEventListView.getCount() - 1 - mConversationAdapter.getUnreadMessageCount();
                mEventListView.setSelection(mHeaderPosition);
            } else {
                // The adapter count leaves out the footer, so this selects the last message, not
                // the typing footer.
                mEventListView.setSelection(mConversationAdapter.getCount() - 1);
            }
        };
        if (immediately) {
            runnable.run();
        } else {
            // Posting defers the jump until after work already queued on the list, such as a
            // layout caused by a data change.
            mEventListView.post(runnable);
        }
    }

    @Override
    public void onItemClick(int position) {
        // This runs as an adapter callback, so the adapter exists here. In selection mode a tap
        // toggles selection; otherwise it toggles the time display.
        if (mConversationAdapter.isInSelectionMode()) {
            mConversationAdapter.selectItem(position);
        } else {
            mConversationAdapter.toggleTime();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press both enters selection mode and selects the pressed item in one step.
        mConversationAdapter.showMessagesSelectionMode(true);
        mConversationAdapter.selectItem(position);

    }

    @Override
    public void onAttachmentClick(int position) {
        // In selection mode, tapping an attachment selects the message instead of opening the
        // attachment.
        if (mConversationAdapter.isInSelectionMode()) {
            mConversationAdapter.selectItem(position);
        } else {
            for (Listener listener : getListeners()) {
                listener.onMessageAttachmentClicked(position);
            }
        }
    }

    @Override
    public void onScrollReachedEndOfList(int position) {
        for (Listener listener : getListeners()) {
            listener.onScrollFinished(position);
        }
    }

    @Override
    public void onAddMediaClicked(View view) {
        // The popup is anchored to the send button, not to the view that was clicked.
        mGalleryMenuPopup.show(mSendButton);
    }

    @Override
    public boolean dismissGalleryMenuIfShowing() {
        // Returns whether a popup was actually dismissed, so the caller can tell if the event was
        // used up.
        if ((mGalleryMenuPopup != null) && mGalleryMenuPopup.isShowing()) {
            mGalleryMenuPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDownloadRequested(long messageEventId, List<Long> messageContentId, boolean showAlert) {
        for (Listener listener : getListeners()) {
            listener.onDownloadRequested(messageEventId, messageContentId, showAlert);
        }
    }

    @Override
    public void sendComposingMessage(boolean composing) {
        for (Listener listener : getListeners()) {
            listener.sendComposingMessage(composing);
        }
    }

    /**
     * Maps the menu ids set in initMultiMediaSupport to listener calls: 0 voice, 1 document, 2
     * camera, 3 gallery. Any other id is logged as a bug.
     */
    MenuPopup.OnMenuItemClickListener mMenuPopupClickListener = type -> {
        // Built on every click from the stored title, so a title set after the popup was made is
        // still used.
        final String title = getString(R.string.send_to, mTitle);
        if (type == 0) {
            for (Listener listener : getListeners()) {
                listener.openVoiceRecording();
            }
        } else if (type == 1) {
            for (Listener listener : getListeners()) {
                // Passes the audio flag along with the title, as the listener call requires.
                listener.openDocument(title, mIsAudioEnabled);
            }
        } else if (type == 2) {
            for (Listener listener : getListeners()) {
                listener.openCamera(mIsImageEnabled, mIsVideoEnabled);
            }
        } else if (type == 3) {
            for (Listener listener : getListeners()) {
                listener.openGallery(title, mIsImageEnabled, mIsVideoEnabled);
            }
        } else {
            LOG.bug("Unknown type of menu click item: " + type);
        }
    };

    /**
     * Tells taps, double taps and long presses on the send button apart using the events forwarded
     * by the button's touch listener.
     */
    private final GestureDetector.SimpleOnGestureListener mSendButtonGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            for (Listener listener : getListeners()) {
                listener.onSendMessageLongPressed();
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            for (Listener listener : getListeners()) {
                listener.onSendMessageDoubleTap();
            }
            // A double tap reaches listeners even when the compose view is disabled.
            return true;
        }

        // Confirmed single taps fire only after the double-tap window has passed, so a plain send
        // is slightly delayed. Sending is skipped while the text view is disabled.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!mMessageTextView.isDisabled()) {
                for (Listener listener : getListeners()) {
                    listener.onSendMessageSingleTap();
                }
            }
            return true;
        }
    };
}
