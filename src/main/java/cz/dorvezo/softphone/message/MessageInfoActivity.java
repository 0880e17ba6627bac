/*
 * Shows one sent message together with its delivery and read state. onCreate takes the stream key
 * and event id from the MessageInfo route, and loadMessageEvent fetches the event. It then themes
 * the message bubble and sizes the message view by attachment kind. With exactly one remote user
 * it fills a fixed read/delivered card; otherwise it builds the ordered mStatusItems list that
 * StatusAdapter shows in a RecyclerView. The adapter and the formatting helpers read mStatusItems,
 * mReadColor, mUnreadColor and mTimeFormat, which are set only in onCreate's main branch, so they
 * must run after that. When no usable event is found, the screen ends without a result.
 */
package cz.dorvezo.softphone.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.MessageInfo;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MessageInfoActivity extends GuiAbstractScreen<MessageInfo> {
    /**
     * Copied from the route in onCreate before the fetch; mMessageEvent stays null when the stream
     * key is empty or the query matches nothing.
     */
    private long mEventId;
    private String mStreamKey;
    private MessageEvent mMessageEvent;

    /**
     * Backs StatusAdapter in display order; left null on the single-recipient path, where
     * getItemCount then reports 0.
     */
    private List<StatusItem> mStatusItems;
    private RecyclerView mStatusInfoList;
    private StatusAdapter mStatusAdapter;
    /**
     * Set in onCreate before any call to getTime or getFormattedDateTime, both of which depend on
     * it.
     */
    private String mTimeFormat;
    private View mParentView;

    private ProgressTextView mMessageView;
    private TextView mSentTimeView;
    private MessageInfoItemView mReadView;
    private MessageInfoItemView mDeliveredView;
    private CardView mMessageInfoView;
    private ImageView mStatusIcon;

    /**
     * Read color comes from the toolbar background and unread from the conversation background;
     * they tint status icons and the read header.
     */
    private int mReadColor;
    private int mUnreadColor;

    private ImageLoader mImageLoader;
    private final ThemeRepository mThemeRepository;

    /**
     * The same bubble image and tint color are reused by every adapter ViewHolder, so the list
     * cards match the message bubble.
     */
    public static final Theme.Images MESSAGE_BUBBLE_SINGLE = Theme.Images.MessageBubbleSingleOutgoing;
    public static final Theme.Colors MESSAGE_BUBBLE_TINT_COLOR = Theme.Colors.MessageSentBackground;


    /**
     * The ThemeRepository is injected through the constructor, which MessageInfoActivity_Factory
     * calls.
     */
    @Inject
    public MessageInfoActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(MessageInfo mi, Bundle savedInstanceState) {
        super.onCreate(mi, savedInstanceState);
        setContentView(R.layout.message_info);

        mMessageView = findViewById(R.id.message_view);
        mSentTimeView = findViewById(R.id.sent_time_view);
        mParentView = findViewById(R.id.text_container);
        mReadView = findViewById(R.id.read_view);
        mDeliveredView = findViewById(R.id.delivered_view);
        mMessageInfoView = findViewById(R.id.msg_info_contanier);
        mStatusInfoList = findViewById(R.id.status_info_list);
        mStatusIcon = findViewById(R.id.status_icon);
        mImageLoader = ImageLoader.create(this);

        LinearLayout msgInfoLayout = findViewById(R.id.message_info_layout);
        msgInfoLayout.setBackgroundColor(getColor(R.color.conversation_screen_bg_color));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.message_info);
        toolbar.setNavigationOnClickListener(
                v -> getOnBackPressedDispatcher().onBackPressed());

        Resources res = getResources();
        // Both sizes scale with screen width; on a 1080 px screen docButtonDim is (int) 129.6 =
        // 129, and chatBubbleMargin is 626 plus the icon and padding dimensions.
        final int docButtonDim = (int) (0.12 * AndroidUtil.getScreenWidth());
        final int chatBubbleMargin = (int) (0.58 * AndroidUtil.getScreenWidth())
                + res.getDimensionPixelSize(R.dimen.message_item_icon_dim)
                + res.getDimensionPixelSize(R.dimen.conversation_item_padding);

        mStreamKey = mi.getStreamKey();
        mEventId = mi.getEventId();
        // If this leaves mMessageEvent null, the condition below fails and the else branch ends
        // the screen.
        loadMessageEvent();


        // The screen needs the event, its stream and at least one stream party; any missing piece
        // ends the screen.
        if (mMessageEvent != null && mMessageEvent.getStream() != null && mMessageEvent.getStream().getStreamPartyCount() > 0) {

            // Follows the device setting, for example "14:05" on a 24-hour clock or "02:05 PM" on
            // a 12-hour clock.
            mTimeFormat = DateFormat.is24HourFormat(this) ? "kk:mm" : "hh:mm a";
            String time = getTime(mMessageEvent.getTimestamp().toDate());

            mReadColor = mThemeRepository.getColor(Theme.Colors.ToolbarBackground).getValue();
            mUnreadColor = mThemeRepository.getColor(Theme.Colors.MessageConversationBackground).getValue();

            mMessageView.setText(mMessageEvent.getBody());
            int messageStatus = MessageUtil.getMessageStatus(mMessageEvent);
            // The status icon is tinted with both theme colors, so those colors must be loaded
            // first.
            MessageUtil.setMessageStatusIcon(mStatusIcon, messageStatus, mUnreadColor, mReadColor);
            mMessageView.setTextColor(mThemeRepository.getColor(Theme.Colors.MessageSentText).getValue());
            mMessageView.setLinkColor(mThemeRepository.getColor(Theme.Colors.MessageSentLink).getValue());

            mSentTimeView.setText(time);

            int messageBackgroundColor = mThemeRepository.getColor(MESSAGE_BUBBLE_TINT_COLOR).getValue();
            // The image is wrapped so the tint applies; the tinted bubble is then mirrored for
            // right-to-left layouts.
            Drawable cardViewBackDrawable = DrawableCompat.wrap(
                    mThemeRepository.getImage(MESSAGE_BUBBLE_SINGLE)
                            .getValue());
            DrawableCompat.setTint(cardViewBackDrawable, messageBackgroundColor);
            mParentView.setBackground(DrawableUtil.getRtlMirroredDrawable(cardViewBackDrawable));

            final boolean hasAttachment = mMessageEvent.getAttachmentCount() > 0;
            // a single attachment that is neither an image nor a video
            boolean document = false, audio = false;
            if (hasAttachment && mMessageEvent.getAttachmentCount() == 1) {
                String contentType = mMessageEvent.getAttachmentAt(0).getContentType();
                // A null content type also counts as a document; with several attachments both
                // flags stay false, so sizing takes the wrap-content path.
                document = !(contentType != null && (contentType.startsWith("image/") ||
                        contentType.startsWith("video/")));
                audio = MediaUtils.isSupportedAudioFile(contentType);
            }

            // Three sizing cases: images, videos or several attachments wrap their content; a
            // single document reserves chatBubbleMargin, plus docButtonDim when it is audio; plain
            // text reserves chatBubbleMargin only.
            if (hasAttachment) {
                if (!document) {
                    setChatViewDims(mMessageView, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    mMessageView.adjustDocViewDimensions(chatBubbleMargin +
                            (audio ? docButtonDim : 0));
                }
                mMessageView.showAttachment(mMessageEvent, mReadColor);
            } else {
                mMessageView.adjustTextViewDimensions(chatBubbleMargin);
            }

            int remoteCount = mMessageEvent.getRemoteUserCount();

            // Exactly one recipient uses the fixed card; zero or several build the list, and with
            // zero the list holds just the two headers.
            if (remoteCount == 1) {
                RemoteUser remoteUser = mMessageEvent.getRemoteUser(0);
                mReadView.setInfo(getString(R.string.read));
                // getFormattedDateTime shows "--" while the timestamp is null, for example before
                // the message is read.
                mReadView.setDate(getFormattedDateTime(remoteUser.getTimeRead()));
                Drawable readStatusIcon = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_18px);
                DrawableUtil.setDrawableColor(readStatusIcon, mReadColor);
                mReadView.setInfoDrawable(readStatusIcon);

                mDeliveredView.setInfo(getString(R.string.delivery_message_delivered));
                mDeliveredView.setDate(getFormattedDateTime(remoteUser.getTimeDelivered()));
                // The icon has two layers and only the inner one is tinted with the unread color,
                // so the outer layer keeps its own color.
                Drawable deliveredStatusIconOuterDrawable = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_external);
                Drawable deliveredStatusIconInnerDrawable = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_internal);
                DrawableCompat.setTint(
                        DrawableCompat.wrap(deliveredStatusIconInnerDrawable),
                        mUnreadColor);

                LayerDrawable deliveredStatusIcon = new LayerDrawable(
                        new Drawable[]{deliveredStatusIconOuterDrawable, deliveredStatusIconInnerDrawable});
                // mutate() keeps later state changes on this layer drawable from affecting other
                // drawables loaded from the same resources.
                deliveredStatusIcon.mutate();
                mDeliveredView.setInfoDrawable(deliveredStatusIcon);

                mMessageInfoView.setVisibility(View.VISIBLE);
                mMessageInfoView.setCardBackgroundColor(messageBackgroundColor);
            } else {
                mMessageInfoView.setVisibility(View.GONE);

                // Final order: read header, read rows, optional "remaining" footer, delivered
                // header, delivered rows, optional footer. For statuses 4, 3, 1 this gives [read
                // header, user0 read, footer 2, delivered header, user0 delivered, user1
                // delivered, footer 1].
                mStatusItems = new ArrayList<>();
                mStatusItems.add(new StatusItem(null, getString(R.string.read_by),
                        StatusItem.VIEW_TYPE_HEADER_READ));
                int readByCount = 0;
                int deliveredToCount = 0;
                for (int i = 0; i < remoteCount; i++) {
                    RemoteUser user = mMessageEvent.getRemoteUser(i);
                    // Only status 4 counts as read and status 3 as delivered; any other status
                    // adds no row and counts toward neither total.
                    switch (user.getDeliveryStatus()) {
                        case 4: {
                            readByCount++;
                            // Inserting at index 1 keeps each new read row directly under the read
                            // header, so read rows appear in reverse loop order and always ahead
                            // of the delivered rows.
                            mStatusItems.add(1, new StatusItem(user, null,
                                    StatusItem.VIEW_TYPE_READ));
                            // falls through: a read message is also listed as delivered
                        }
                        case 3: {
                            deliveredToCount++;
                            mStatusItems.add(new StatusItem(user, null,
                                    StatusItem.VIEW_TYPE_DELIVERED));
                            break;
                        }
                    }
                }

                // Index readByCount + 1 is right after the read header and its read rows, which
                // separates the two sections.
                mStatusItems.add(readByCount + 1, new StatusItem(null,
                        getString(R.string.delivered_to),
                        StatusItem.VIEW_TYPE_HEADER_DELIVERED));

                // Each read user is also counted as delivered, so when everyone has read, nobody
                // remains undelivered and no footer is needed.
                if (readByCount < remoteCount) {
                    // Inserted at the same index as the delivered header, which pushes that header
                    // down so the footer closes the read section.
                    mStatusItems.add(readByCount + 1, new StatusItem(null,
                            getString(R.string.status_remaining, remoteCount - readByCount),
                            StatusItem.VIEW_TYPE_FOOTER));

                    // Zero when every recipient has a delivered row, in which case no closing
                    // footer is added.
                    int remaining = remoteCount - deliveredToCount;
                    if (remaining > 0) {
                        mStatusItems.add(new StatusItem(null,
                                getString(R.string.status_remaining, remaining),
                                StatusItem.VIEW_TYPE_FOOTER));
                    }
                }

                mStatusAdapter = new StatusAdapter();

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                mStatusInfoList.setLayoutManager(layoutManager);
                mStatusInfoList.setAdapter(mStatusAdapter);
            }
        } else {
            finishWithoutResult();
        }
    }


    /**
     * The cast requires the view to sit in a RelativeLayout; setLayoutParams makes the new width
     * take effect.
     */
    private void setChatViewDims(
            ProgressTextView docView,
            int imageWidth) {
        docView.getLayoutParams().width = imageWidth;
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) docView.getLayoutParams();
        imageLayoutParams.width = imageWidth;
        docView.setLayoutParams(imageLayoutParams);
    }

    /**
     * Joins the two parts as "<date>, <time>".
     */
    private String getDateTime(String date, String time) {
        return String.format("%1$s, %2$s", date, time);
    }

    private String getTime(Date dateTime) {
        return DateFormat.format(mTimeFormat, dateTime).toString();
    }

    /**
     * A null timestamp, meaning the event has not happened yet, is shown as "--".
     */
    private String getFormattedDateTime(Timestamp timestamp) {
        if (timestamp == null) {
            return "--";
        }
        return getDateTime(DateTimeFormatter.INSTANCE.getShortenedFormattedDate(this, timestamp.toDate()),
                getTime(timestamp.toDate()));
    }

    /**
     * Queries only the given event id, restricted to message events within the stream, and keeps
     * the first result when the total count is above zero.
     */
    private void loadMessageEvent() {
        if (TextUtils.isEmpty(mStreamKey)) {
            finishWithoutResult();
            return;
        }

        EventQuery query = new EventQuery();
        query.streamKey = mStreamKey;
        query.eventType = MessageEvent.class;
        query.eventIds = new Long[]{mEventId};
        EventFetchResult result = Instance.Events.fetch(query);
        if (result.totalCount > 0) {
            mMessageEvent = (MessageEvent) result.events[0];
        }
    }

    /**
     * Either a header or footer row with text and a null user, or a user row with a user and null
     * text; the view type tells which one.
     */
    public static class StatusItem {
        private final RemoteUser mRemoteUser;
        private final String mViewText;
        private final int mViewType;

        public static final int VIEW_TYPE_HEADER_READ = 0;
        public static final int VIEW_TYPE_HEADER_DELIVERED = 1;
        public static final int VIEW_TYPE_FOOTER = 2;
        public static final int VIEW_TYPE_READ = 3;
        public static final int VIEW_TYPE_DELIVERED = 4;

        public StatusItem(RemoteUser remoteUser, String viewText, int viewType) {
            mRemoteUser = remoteUser;
            mViewText = viewText;
            mViewType = viewType;
        }

        public RemoteUser getRemoteUser() {
            return mRemoteUser;
        }

        public String getViewText() {
            return mViewText;
        }

        public int getViewType() {
            return mViewType;
        }
    }

    /**
     * An inner class, because it reads the activity's status list, colors, image loader and
     * formatting helpers.
     */
    public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

        /**
         * The int argument is a position, because getItemViewType returns the position itself.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            StatusItem statusItem = mStatusItems.get(position);
            if (statusItem.getViewType() == StatusItem.VIEW_TYPE_HEADER_READ
                    || statusItem.getViewType() == StatusItem.VIEW_TYPE_HEADER_DELIVERED) {
                View view = getLayoutInflater().inflate(R.layout.delivery_status_header, parent, false);
                // The read header is tinted with mReadColor; the delivered header passes -1, which
                // leaves its icon untinted.
                return new HeaderViewHolder(view, statusItem.getViewText(),
                        statusItem.getViewType() == StatusItem.VIEW_TYPE_HEADER_READ ? mReadColor
                                : -1);
            } else if (statusItem.getViewType() == StatusItem.VIEW_TYPE_FOOTER) {
                View view = getLayoutInflater().inflate(R.layout.delivery_status_footer, parent, false);
                return new FooterViewHolder(view, statusItem.getViewText());
            } else {
                View view = getLayoutInflater().inflate(R.layout.status_item, parent, false);
                return new StatusViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            StatusItem statusItem = mStatusItems.get(position);
            if (statusItem.getViewType() == StatusItem.VIEW_TYPE_HEADER_READ
                    || statusItem.getViewType() == StatusItem.VIEW_TYPE_HEADER_DELIVERED
                    || statusItem.getViewType() == StatusItem.VIEW_TYPE_FOOTER) {
                // headers and footers are filled in their constructors
            } else {
                // The contact is built from the remote user's id, name and URI, so the display
                // name and avatar come from Contact.
                RemoteUser remoteUser = statusItem.getRemoteUser();
                Contact remoteContact = Contact.create(
                        remoteUser.getContactId(),
                        remoteUser.getDisplayName(),
                        remoteUser.getGenericUri());
                // Delivered rows show the delivery time and read rows the read time.
                String viewText = getFormattedDateTime(statusItem.getViewType() == StatusItem.VIEW_TYPE_DELIVERED ?
                        remoteUser.getTimeDelivered() : remoteUser.getTimeRead());

                ((StatusViewHolder) holder).mInfoItemView.setInfo(remoteContact.getDisplayName());
                ((StatusViewHolder) holder).mInfoItemView.setDate(viewText);
                // A divider is checked only when the next row is not the last one. It is hidden
                // when a read row is followed by the delivered header. With two readers [read
                // header, R1, R0, delivered header, D0, D1], R0 at position 2 has no divider.
                boolean hideDivider = false;
                if (position + 1 < getItemCount() - 1) {
                    StatusItem nextItem = mStatusItems.get(position + 1);
                    hideDivider = statusItem.getViewType() == StatusItem.VIEW_TYPE_READ
                            && nextItem.getViewType() != StatusItem.VIEW_TYPE_READ
                            && nextItem.getViewType() != StatusItem.VIEW_TYPE_FOOTER;
                }

                // Clearing first cancels any avatar load still pending on this holder from an
                // earlier bind before the new load starts.
                mImageLoader.clear(((StatusViewHolder) holder).mContactIcon);
                mImageLoader.asContactAvatar(remoteContact.getContactId(),
                                new ImageLoader.AvatarParams(false))
                        .placeholder(DrawableUtil.getDefaultAvatarForContact(remoteContact))
                        .circleCrop()
                        .into(((StatusViewHolder) holder).mContactIcon);

                ((StatusViewHolder) holder).mInfoItemView.setDividerVisibility(
                        position == getItemCount() - 1 || hideDivider ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mStatusItems != null ? mStatusItems.size() : 0;
        }

        /**
         * Giving every position its own view type means a holder is reused only at the same
         * position, so header and footer text set in their constructors stays correct.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Every item layout's root must be a CardView; its background matches the message bubble
         * color.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                int backgroundColor = mThemeRepository
                        .getColor(MESSAGE_BUBBLE_TINT_COLOR)
                        .getValue();
                ((CardView) itemView).setCardBackgroundColor(backgroundColor);
            }
        }

        class StatusViewHolder extends ViewHolder {
            private final MessageInfoItemView mInfoItemView;

            private final ImageLoader.DrawableImageTarget mContactIcon;

            public StatusViewHolder(@NonNull View itemView) {
                super(itemView);

                mInfoItemView = itemView.findViewById(R.id.msg_info_view);

                // Routes the placeholder, the loaded avatar or the error drawable into the row's
                // info icon.
                mContactIcon = new ImageLoader.DrawableImageTarget() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable drawable) {
                        mInfoItemView.setInfoDrawable(drawable);
                    }

                    @Override
                    public void onDrawableLoaded(@NonNull Drawable drawable) {
                        mInfoItemView.setInfoDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mInfoItemView.setInfoDrawable(errorDrawable);
                    }
                };
            }
        }

        class HeaderViewHolder extends ViewHolder {
            TextView mHeaderView;
            ImageView mStatusIcon;

            public HeaderViewHolder(@NonNull View itemView, String headerText, int color) {
                super(itemView);
                mStatusIcon = itemView.findViewById(R.id.status_icon);
                mHeaderView = itemView.findViewById(R.id.header_view);
                mHeaderView.setText(headerText);
                Drawable statusIcon = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_18px);
                // -1 means the icon keeps its own color
                if (color != -1) {
                    DrawableUtil.setDrawableColor(statusIcon, color);
                }
                mStatusIcon.setImageDrawable(statusIcon);
            }
        }

        class FooterViewHolder extends ViewHolder {
            TextView mFooterView;

            public FooterViewHolder(@NonNull View itemView, String headerText) {
                super(itemView);
                mFooterView = itemView.findViewById(R.id.footer_view);
                mFooterView.setText(headerText);
            }
        }
    }
}
