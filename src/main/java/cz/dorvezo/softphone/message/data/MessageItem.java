/*
 * Wraps one message event together with the stream it belongs to, as a list row for a
 * conversation. Nearly every accessor tolerates a null event by falling back to a default: 0, -1,
 * an empty string, a placeholder text from resources, or the stream's last-event timestamp. The
 * unread flag is worked out once in the constructor and never refreshed, so a later read-status
 * change needs a new MessageItem. isDraft combines direction, result and the stream's group check.
 */
package cz.dorvezo.softphone.message.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.softphone.message.MessageUtil;

import java.util.Date;

public class MessageItem {

    private boolean mUnread = false;
    private final MessageEvent mMessageEvent;
    /**
     * Dereferenced without a null check in getStreamKey, and in getTimestamp when the event is
     * null, so those calls need a non-null stream.
     */
    private final EventStream mEventStream;

    public MessageItem(MessageEvent messageEvent, EventStream eventStream) {
        mMessageEvent = messageEvent;
        mEventStream = eventStream;

        // A snapshot taken at construction. isUnread keeps returning this value.
        setMessageReadStatus();
    }

    private void setMessageReadStatus() {
        mUnread = MessageUtil.isMessageUnread(mMessageEvent);
    }

    public String getStreamKey() {
        return mEventStream.key;
    }

    public int getRemoteUserCount() {
        return mMessageEvent != null ? mMessageEvent.getRemoteUserCount() : 0;
    }

    @Nullable
    public RemoteUser getRemoteUser() {
        // Only the first remote user, at index 0. getRemoteUserCount tells whether there are more.
        return mMessageEvent != null ? mMessageEvent.getRemoteUser(0) : null;
    }

    @NonNull
    public String getText() {
        return mMessageEvent != null ? MessageUtil.getMessageText(mMessageEvent) : AndroidUtil.getResources().getString(R.string.lbl_no_evnets);
    }

    @NonNull
    public Timestamp getTimestamp() {
        // Without an event, the stream's last-event time stands in, so rows without an event can
        // still be dated and ordered.
        return mMessageEvent != null ? mMessageEvent.getTimestamp() : mEventStream.getLastEventTimestamp();
    }

    @NonNull
    public Date getDate() {
        return getTimestamp().toDate();
    }

    @NonNull
    public String getContentType() {
        // Only the first attachment's content type is reported. The result is "" when there is no
        // event or no attachment.
        return mMessageEvent != null && mMessageEvent.getAttachmentCount() > 0 ? mMessageEvent.getAttachmentAt(0).getContentType() : "";
    }

    public int getDirection() {
        return mMessageEvent != null ? mMessageEvent.getDirection() : 0;
    }

    public long getEventId() {
        // -1 marks an item that has no event.
        return mMessageEvent != null ? mMessageEvent.getEventId() : -1;
    }

    public int getResult() {
        return mMessageEvent != null ? mMessageEvent.getResult() : 0;
    }

    public int getAttachmentCount() {
        return mMessageEvent != null ? mMessageEvent.getAttachmentCount() : 0;
    }

    @Nullable
    public MessageEvent getMessageEvent() {
        return mMessageEvent;
    }

    @Nullable
    public EventStream getEventStream() {
        return mEventStream;
    }

    public boolean isUnread() {
        return mUnread;
    }

    public boolean isDraft() {
        // A draft here is an existing event whose direction is not 1 and whose result is 0, in a
        // stream that MessageUtil does not treat as a group.
        return getMessageEvent() != null && getDirection() != 1 && getResult() == 0 && !MessageUtil.isGroup(getEventStream());
    }
}
