/*
 * Keeps the message events of one conversation in an in-memory list and identifies entries by
 * event id, never by object equality, so every lookup is a linear scan. Batches that arrive as
 * arrays are reversed before they are stored, so an array [c, b, a] is stored as [a, b, c].
 * insertOrUpdate replaces a matching entry in place or appends a new one, and it tells the caller
 * which of the two happened. sortByTimeStamp can later restore ascending millisecond order.
 */
package cz.dorvezo.softphone.message.data;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Comparator;

public class MessageEventList {
    public static final int INSERT = 0;
    public static final int UPDATE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INSERT, UPDATE})
    public @interface Result {
    }

    private final ArrayList<MessageEvent> mItems = new ArrayList<>();
    /**
     * Ascending by millisecond timestamp. Long.signum reduces the long difference to -1, 0 or 1,
     * so the int result keeps its sign; for example, 5000 - 2000 gives 1.
     */
    private final Comparator<MessageEvent> mComparator = (MessageEvent o1, MessageEvent o2) ->
            Long.signum(o1.getTimestamp().toMilliseconds() - o2.getTimestamp().toMilliseconds());

    @NonNull
    public ArrayList<MessageEvent> getItems() {
        // Returns the backing list itself, so changes a caller makes to it change this list too.
        return mItems;
    }

    @Result
    public int insertOrUpdate(MessageEvent event) {
        // A new object with an existing id replaces the old one at the same position, which keeps
        // the order. Unknown ids are appended at the end whatever their timestamp, so the list may
        // need sortByTimeStamp afterwards.
        int index = indexOfEvent(event);
        if (index >= 0) {
            mItems.set(index, event);
            return UPDATE;
        } else {
            mItems.add(event);
            return INSERT;
        }
    }

    public void reloadFromDescending(@NonNull Event[] events) {
        mItems.clear();
        // Walks the array from last to first, so the first array element ends up last. Each
        // element is cast to MessageEvent, so a non-message event throws ClassCastException.
        for (int i = events.length - 1; i >= 0; i--) {
            mItems.add((MessageEvent) events[i]);
        }
    }

    public void prependReversed(Event[] events) {
        // The reversed batch goes in front of the existing items as one block and keeps its
        // reversed internal order.
        mItems.addAll(0, reverseEventList(events));
    }

    public void appendReversed(Event[] events) {
        mItems.addAll(reverseEventList(events));
    }

    /**
     * Removes by position. The overload below removes by event id.
     */
    public void remove(int index) {
        mItems.remove(index);
    }

    public int indexOfEventWithId(@NonNull Long eventId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getEventId() == eventId) {
                return i;
            }
        }
        // -1 means no entry has that id. The callers below test for it.
        return -1;
    }

    public int indexOfEvent(@NonNull MessageEvent event) {
        return indexOfEventWithId(event.getEventId());
    }

    public boolean removeEventWithId(@NonNull Long eventId) {
        int index = indexOfEventWithId(eventId);
        if (index != -1) {
            mItems.remove(index);
            return true;
        }
        return false;
    }

    public boolean remove(@NonNull MessageEvent event) {
        // Matches on id alone, so any event object carrying the same id removes the stored entry.
        // Returns false when nothing matched.
        return removeEventWithId(event.getEventId());
    }

    @Nullable
    public MessageEvent get(int position) {
        return mItems.get(position);
    }

    @Nullable
    public MessageEvent getLast() {
        // Needs at least one item. With zero items the index is -1 and ArrayList throws instead of
        // returning null.
        return mItems.get(size() - 1);
    }

    public boolean contains(@NonNull MessageEvent event) {
        return indexOfEvent(event) != -1;
    }

    public int size() {
        return mItems.size();
    }

    public void sortByTimeStamp() {
        mItems.sort(mComparator);
    }

    public void clear() {
        mItems.clear();
    }

    @NonNull
    private ArrayList<MessageEvent> reverseEventList(Event[] events) {
        ArrayList<MessageEvent> list = new ArrayList<>();
        for (int i = events.length - 1; i >= 0; i--) {
            list.add((MessageEvent) events[i]);
        }
        return list;
    }
}
