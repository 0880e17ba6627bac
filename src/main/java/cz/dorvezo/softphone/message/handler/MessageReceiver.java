package cz.dorvezo.softphone.message.handler;

import androidx.lifecycle.Observer;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.softphone.app.NotifyTimeOutFilter;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationService;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Types;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for core message and stream events listener. It observes {@link MessageEvent} list and
 * performs unread message handling
 */
class MessageReceiver implements Observer<List<? extends MessageEvent>> {
    /**
     * Events pass through this filter first, and processNotification runs only from its
     * doNotification callback. The callback casts the event back to MessageEvent, which holds
     * because only MessageEvent items are fed in by onChanged.
     */
    private final NotifyTimeOutFilter mNotifyTimeOutFilter = new NotifyTimeOutFilter(new int[]{700, 10000, 30000}, 2) {
        @Override
        public void doNotification(Event event) {
            processNotification((MessageEvent) event);
        }
    };

    @Override
    public void onChanged(List<? extends MessageEvent> messageEvents) {
        // Each event in the list goes to the filter one by one, in list order.
        messageEvents.stream().forEach(mNotifyTimeOutFilter::onIncomingNotification);
    }

    void processNotification(MessageEvent event) {
        // A missing "readElsewhere" transient falls back to false, so such an event still goes on
        // to the notification path.
        boolean readElsewhere = Types.toBool(event.transients.get("readElsewhere"), false);
        if (!readElsewhere) {
            UnreadMessagesInfo unreadMessagesInfo = MessageUtil.getUnreadMessagesCount(event.getStreamKey());
            // An empty unread list for the event's stream means there is nothing to show, even if
            // this event arrived.
            if (!unreadMessagesInfo.getUnreadMessageList().isEmpty() && !Instance.Registration.isDndActive(event.getAccountId())) {
                // We show notification only if Do not Disturb is not active
                SoftphoneNotificationService notificationService = Embryo.getService(SoftphoneNotificationService.class);
                notificationService.showMessageEventNotification(event, unreadMessagesInfo, NotificationType.MessageGeneral);
            }
        }
    }

    private List<EventStream> getEventStreams(List<String> streamKeys) {
        // Null keys are removed from the caller's list in place, so the caller sees its list
        // changed. A list holding null must support removal.
        streamKeys.removeAll(Collections.singleton(null));

        StreamQuery query = new StreamQuery();
        query.withStreamKeys = streamKeys.toArray(new String[0]);
        StreamFetchResult fetch = Instance.Events.fetch(query);
        // Returns null rather than an empty list when no stream matches, so callers must
        // null-check.
        return fetch.streams.length > 0 ? Arrays.asList(fetch.streams) : null;
    }

    /**
     * Updates message notification in notification center according to unread messages
     */
    void updateMessageNotifications() {
        UnreadMessagesInfo info = MessageUtil.getUnreadMessagesCount(null);
        SoftphoneNotificationService notificationService = Embryo.getService(SoftphoneNotificationService.class);
        notificationService.updateMessageNotifications(info, NotificationType.MessageGeneral);
    }

    /**
     * Marks messages of chat (specified by stream identifier) as read.
     * @param streamKey - identifier of the stream which contains messages to be marked as read
     * @param seenTimestamp - timestamp according to which the messages should be marked as read or null to mark all messages as read regardless of their timestamp
     */
    void markMessagesRead(String streamKey, Timestamp seenTimestamp) {
        EventStream stream = EventStream.load(streamKey);
        // A missing stream, or one with no unread messages, is left untouched and not saved.
        if (stream != null && stream.getUnreadCount() > 0) {
            if (seenTimestamp != null) {
                // If the stream object is present and timestamp is specified, the last seen timestamp is set according to the provided timestamp
                stream.setLastSeenTimestamp(seenTimestamp);
            } else {
                // If the stream object is present but there is no provided timestamp, the last seen timestamp is set to current timestamp
                stream.setLastSeenNow();
            }
            stream.save();
        }
    }

    /**
     * Marks messages of chats (specified by list of stream identifiers) as read.
     * @param streamKeyList - list of streams identifiers
     */
    void markMessagesRead(List<String> streamKeyList) {
        List<EventStream> streamsList = getEventStreams(streamKeyList);
        if (streamsList != null) {
            for (EventStream stream : streamsList) {
                // Streams with no unread messages are skipped, so save runs only where the
                // last-seen value actually changes.
                if (stream.getUnreadCount() > 0) {
                    stream.setLastSeenNow();
                    stream.save();
                }
            }
        }
    }

    /**
     * Marks all messages as read.
     */
    public void markAllMessagesRead() {
        StreamQuery query = new StreamQuery();
        // The legacy call history stream is excluded, so its unread state is never changed here.
        query.withoutStreamKeys = new String[]{StreamQuery.legacyCallHistoryStreamKey()};
        for (EventStream stream : Instance.Events.fetch(query).streams) {
            if (stream.getUnreadCount() > 0) {
                stream.setLastSeenNow();
                stream.save();
            }
        }
    }
}
