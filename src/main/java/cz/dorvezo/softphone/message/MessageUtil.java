package cz.dorvezo.softphone.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.data.MsgDeleteData;
import cz.dorvezo.softphone.message.data.StreamDeleteData;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.util.AccountUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messaging helpers. What the engine decides (capabilities of the messaging service, server
 * requests) is native; the rest is worked out from the events and streams the engine hands out.
 */
public final class MessageUtil {

    /** Direction of an incoming event. */
    private static final int DIRECTION_INCOMING = 1;

    /** Delivery statuses of a remote user, as shown by the message info screen. */
    private static final int DELIVERY_STATUS_DELIVERED = 3;
    private static final int DELIVERY_STATUS_READ = 4;

    private MessageUtil() {
    }

    // ---- engine side ----

    /**
     * @return true when some account is connected to the messaging service.
     */
    public static native boolean isReadyForMessaging();

    public static native boolean isMediaMessagingSupported();

    /**
     * @return true when the messaging activity alias (share target) should be enabled.
     */
    public static native boolean isMessagingAliasSupported();

    public static native boolean shouldShowSmsTab();

    public static native boolean isRemoteMsgDeleteSupported(@Nullable String accountId);

    public static native boolean isLocalMsgDeleteSupported(@Nullable String accountId);

    public static native boolean isFetchMsgOnServerEnabled(@Nullable String accountId);

    public static native boolean isFetchMsgOnServerInProgress(@Nullable String accountId);

    /**
     * @return true while messages are being fetched from the server, so delivery of new ones
     * should wait.
     */
    public static native boolean isFetchMsgOnServerActive(@Nullable String accountId);

    /**
     * Starts fetching messages stored on the server. Closing the handle drops the callback.
     */
    @NonNull
    public static native Handle fetchMsgOnServer(@NonNull FetchCallback callback);

    /**
     * @return the result event whose result code tells when the request completed.
     */
    @NonNull
    public static native MessageEvent deleteStreamOnServer(@Nullable String accountId, @NonNull StreamDeleteData data);

    /**
     * @return the result event whose result code tells when the request completed.
     */
    @NonNull
    public static native MessageEvent deleteMsgsOnServer(@Nullable String accountId, @NonNull MsgDeleteData[] data);

    @NonNull
    public static native String[] getAccountIdsReadyForMessaging();

    @Nullable
    public static native String getActivationPageUrl();

    public static native void startActivationAgent();

    /**
     * @return the engine's text for a failed {@link Instance.Events#post} result code.
     */
    @NonNull
    public static native String getMessageForPostResult(int result);

    // ---- app side ----

    /**
     * Deletes one message (or one of its attachments) on the server of the message's account.
     */
    @NonNull
    public static MessageEvent deleteMsgOnServer(@NonNull MsgDeleteData data) {
        return deleteMsgsOnServer(data.getEventToDelete().getAccountId(), new MsgDeleteData[]{data});
    }

    /**
     * The default account when it is ready for messaging, otherwise the first account that is;
     * null when none is.
     */
    @Nullable
    public static String getDefaultMessagingAccountId() {
        final String[] accounts = getAccountIdsReadyForMessaging();
        final String defaultAccountId = Instance.Registration.getDefaultAccountId();
        if (defaultAccountId != null && Arrays.asList(accounts).contains(defaultAccountId)) {
            return defaultAccountId;
        }
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Dialog listing the accounts ready for messaging; picking one passes its id to the listener.
     */
    @NonNull
    public static AlertDialog getMessagingAccountSelectionDialog(@NonNull OnAccountSelectedListener listener,
                                                                 @NonNull Context context,
                                                                 @NonNull LayoutInflater inflater,
                                                                 @Nullable DialogInterface.OnCancelListener onCancelListener) {
        final String[] accounts = getAccountIdsReadyForMessaging();
        final String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = AccountUtil.getAccountName(accounts[i]).orElse(accounts[i]);
        }
        return new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onAccountSelected(accounts[which]);
                })
                .setOnCancelListener(onCancelListener)
                .create();
    }

    @Nullable
    public static MessageEvent getMessageEventById(long eventId) {
        final Event event = Instance.Events.load(eventId);
        return event instanceof MessageEvent ? (MessageEvent) event : null;
    }

    public static boolean isGroup(@Nullable EventStream stream) {
        return stream != null && stream.isGroupStream();
    }

    /**
     * A group is named by its "name" attribute; any other stream by its parties (other than me).
     */
    @NonNull
    public static String getChatName(@Nullable EventStream stream) {
        if (stream == null) {
            return "";
        }
        if (stream.isGroupStream()) {
            final String name = stream.getAttribute("name");
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        final List<String> names = new ArrayList<>();
        for (StreamParty party : stream.getStreamParties()) {
            if (TextUtils.isEmpty(party.getAttribute("isMe"))) {
                names.add(getPartyName(party));
            }
        }
        return TextUtils.join(", ", names);
    }

    @NonNull
    private static String getPartyName(@NonNull StreamParty party) {
        final String name = Contact.create(party.contactId, party.displayName, party.genericUri).getDisplayName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        final String uri = party.getCurrentTransportUri();
        return uri != null ? uri : "";
    }

    /**
     * @return index of my own party (the one with a non-empty "isMe" attribute), -1 when I am
     * not a member.
     */
    public static int getMyStreamPartyIndex(@Nullable EventStream stream) {
        if (stream == null) {
            return -1;
        }
        for (int i = 0; i < stream.getStreamPartyCount(); i++) {
            if (!TextUtils.isEmpty(stream.getStreamParty(i).getAttribute("isMe"))) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isAdminOfGroup(@Nullable StreamParty party) {
        return party != null && party.getRights() != null && party.getRights().isAdmin();
    }

    public static boolean isMeAdmin(@Nullable EventStream stream) {
        final int myIndex = getMyStreamPartyIndex(stream);
        return myIndex >= 0 && isAdminOfGroup(stream.getStreamParty(myIndex));
    }

    /**
     * True when the update lists the stream (by its key, as changed or renamed) or reports too
     * many changes to list.
     */
    public static boolean isStreamChanged(@Nullable ChangedStreams streams, @Nullable EventStream stream) {
        if (streams == null || stream == null) {
            return false;
        }
        if (streams.many) {
            return true;
        }
        if (streams.streamKeys != null && Arrays.asList(streams.streamKeys).contains(stream.key)) {
            return true;
        }
        return streams.streamKeyChanges != null && streams.streamKeyChanges.containsKey(stream.key);
    }

    /**
     * The body, or for a message without text the name of its first attachment.
     */
    @NonNull
    public static String getMessageText(@NonNull MessageEvent event) {
        final String body = event.getBody();
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        if (event.getAttachmentCount() > 0) {
            final String filename = event.getAttachmentAt(0).getOriginalFilename();
            if (filename != null) {
                return filename;
            }
        }
        return "";
    }

    /**
     * The text of the message, prefixed by its sender when several conversations are shown
     * together.
     */
    @NonNull
    public static String getAbbreviatedMessage(@NonNull MessageEvent event, boolean withSender) {
        final String text = getMessageText(event);
        if (!withSender || event.getRemoteUserCount() == 0) {
            return text;
        }
        final RemoteUser sender = event.getRemoteUser(0);
        final String name = Contact.create(sender.getContactId(), sender.getDisplayName(), sender.getGenericUri()).getDisplayName();
        return getAbbreviatedMessage(name, text);
    }

    @NonNull
    public static String getAbbreviatedMessage(@Nullable String displayName, @Nullable String content) {
        final String text = content != null ? content : "";
        return TextUtils.isEmpty(displayName) ? text : displayName + ": " + text;
    }

    /**
     * An incoming message newer than the time its stream was last seen.
     */
    public static boolean isMessageUnread(@Nullable MessageEvent event) {
        if (event == null || event.getDirection() != DIRECTION_INCOMING) {
            return false;
        }
        final EventStream stream = event.getStream();
        if (stream == null) {
            return false;
        }
        final Timestamp lastSeen = stream.getLastSeenTimestamp();
        final Timestamp timestamp = event.getTimestamp();
        return lastSeen == null || timestamp != null && timestamp.compareTo(lastSeen) > 0;
    }

    /**
     * The lowest delivery status among the recipients: a message counts as read only when all
     * of them have read it. 0 without recipients.
     */
    public static int getMessageStatus(@NonNull MessageEvent event) {
        final int count = event.getRemoteUserCount();
        if (count == 0) {
            return 0;
        }
        int status = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            status = Math.min(status, event.getRemoteUser(i).getDeliveryStatus());
        }
        return status;
    }

    /**
     * Read shows the double tick in the read colour; delivered the double tick with its inner
     * part in the unread colour; anything earlier the single tick in the unread colour.
     */
    public static void setMessageStatusIcon(@NonNull ImageView icon, int status, int unreadColor, int readColor) {
        final Drawable drawable;
        if (status >= DELIVERY_STATUS_READ) {
            drawable = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_18px);
            DrawableUtil.setDrawableColor(drawable, readColor);
        } else if (status == DELIVERY_STATUS_DELIVERED) {
            final Drawable outer = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_external);
            final Drawable inner = AndroidUtil.getDrawable(R.drawable.ic_done_all_black_internal);
            DrawableCompat.setTint(DrawableCompat.wrap(inner), unreadColor);
            drawable = new LayerDrawable(new Drawable[]{outer, inner}).mutate();
        } else {
            drawable = AndroidUtil.getDrawable(R.drawable.ic_check_18);
            DrawableUtil.setDrawableColor(drawable, unreadColor);
        }
        icon.setImageDrawable(drawable);
    }

    /**
     * The name or address of the other party of a call.
     */
    @NonNull
    public static String getEventAddress(@NonNull CallEvent callEvent) {
        if (callEvent.getRemoteUserCount() == 0) {
            return "";
        }
        final RemoteUser user = callEvent.getRemoteUser(0);
        if (!TextUtils.isEmpty(user.getDisplayName())) {
            return user.getDisplayName();
        }
        final String uri = user.getTransportUri();
        return uri != null ? uri : "";
    }

    /**
     * Unread incoming messages of one stream, or of all streams when the key is null.
     */
    @NonNull
    public static UnreadMessagesInfo getUnreadMessagesCount(@Nullable String streamKey) {
        final EventQuery query = new EventQuery();
        query.eventType = MessageEvent.class;
        query.streamKey = streamKey;
        query.directionMask = DIRECTION_INCOMING;
        query.hidden = false;
        final List<MessageEvent> unread = new ArrayList<>();
        final Set<String> streams = new HashSet<>();
        for (Event event : Instance.Events.fetch(query).events) {
            if (event instanceof MessageEvent && isMessageUnread((MessageEvent) event)) {
                unread.add((MessageEvent) event);
                streams.add(event.getStreamKey());
            }
        }
        return new UnreadMessagesInfo(unread, streams.size());
    }

    @FunctionalInterface
    public interface OnAccountSelectedListener {
        void onAccountSelected(String accountId);
    }

    /**
     * Receives the outcome of {@link #fetchMsgOnServer}.
     */
    @FunctionalInterface
    public interface FetchCallback {
        @JNI
        void onFetchFinished(@NonNull FetchInfo info);
    }

    public static final class FetchInfo {
        @JNI
        private final boolean success;

        @JNI
        public FetchInfo(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
