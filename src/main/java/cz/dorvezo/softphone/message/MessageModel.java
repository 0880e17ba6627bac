/*
 * Holds a paged window of one event stream's message events and answers position-based lookups for
 * the conversation view. mTotalCount is the full count of matching non-hidden MessageEvents, while
 * mEvents holds only the newest part loaded so far. getItem maps an absolute index onto that
 * window and pages older events in on demand. reloadEvents resets the window to the newest page,
 * and change notifications are posted through AndroidUtil.handler, then either reload or refetch
 * each changed id. After tearDown the stream is null, so loading and change handling return early
 * and the listener is no longer called.
 */
package cz.dorvezo.softphone.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.message.data.MessageEventList;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;

import java.util.LinkedHashSet;
import java.util.Objects;

public class MessageModel implements MessageDetailMvx.ConversationListModel {

    /**
     * Called after each reload or applied change; isNewItem is true when the list was empty before
     * a reload or, after a change, when a newly inserted event ended up last.
     */
    public interface Listener {
        void notifyEventListChanged(boolean isNewItem);
    }

    // Maximum number of message events to fetch at a time
    private final static int PAGING_LIMIT = 25;

    private static final Log LOG = new Log(MessageModel.class);

    /**
     * Number of matching events in the stream as last counted, not just the loaded ones; getItem
     * uses the gap between this and mEvents.size() as its index offset.
     */
    private int mTotalCount;

    /**
     * Loaded events, oldest first: index 0 is the oldest loaded event and the last entry is the
     * newest.
     */
    private final MessageEventList mEvents;

    /**
     * Null once torn down; isActive tests this field to gate loading and change handling.
     */
    @Nullable
    private EventStream mEventStream;

    @Nullable
    private Listener mListener;

    /**
     * Selects which end of mEvents a page extends: OLDER fetches before the first event and
     * prepends, NEWER fetches after the last and appends.
     */
    private enum LoadingOption {
        OLDER, NEWER
    }

    public MessageModel(EventStream eventStream, MessageModel.Listener listener) {
        mEvents = new MessageEventList();
        mEventStream = eventStream;
        mListener = listener;
    }

    /**
     * Switches to another stream and reloads from its newest page.
     */
    public void refreshStream(EventStream eventStream) {
        mEventStream = eventStream;
        reloadEvents();
    }

    /**
     * Callbacks already posted by handleEventsChanged see isActive false once this runs and do
     * nothing.
     */
    public void tearDown() {
        mEventStream = null;
        mListener = null;
    }

    private boolean isActive() {
        return mEventStream != null;
    }

    public void onEventsChanged(ChangedEvents changedEvents) {
        if (!isActive()) {
            return;
        }

        // Wrapping the single change set gives handleEventsChanged de-duplicated ids or the many
        // flag.
        ChangedEventsInfo info = new ChangedEventsInfo();
        info.add(changedEvents);
        handleEventsChanged(info);
    }

    private void handleEventsChanged(ChangedEventsInfo info) {
        // The work runs later on the handler, so isActive is checked again inside it, since
        // tearDown may have happened in between.
        AndroidUtil.handler.post(() -> {
            if (!isActive()) {
                return;
            }

            // many=true means the whole list is invalidated, so reload it.
            if (info.many) {
                reloadEvents();
            } else if (info.hasChanges()) {
                updateModifiedEvents(info);
            }
        });
    }

    /**
     * Pages only while mTotalCount exceeds the loaded size, e.g. 100 total and 25 loaded allows
     * three more pages of 25.
     */
    private void loadOlderEvents() {
        if (moreEventsAvailable()) {
            loadMoreEvents(LoadingOption.OLDER);
        }
    }

    private boolean moreEventsAvailable() {
        return mTotalCount > mEvents.size();
    }

    /**
     * Fetches up to PAGING_LIMIT events next to one end of the window and adds them there; a fetch
     * reporting zero total leaves mEvents untouched, which getItem detects as no progress.
     */
    private void loadMoreEvents(LoadingOption loadingOption) {
        if (!isActive()) return;

        EventStream stream = Objects.requireNonNull(mEventStream);

        EventQuery query = getQuery(stream);

        final EventPaging paging = new EventPaging();
        paging.order = 1;
        paging.limit = PAGING_LIMIT;
        if (LoadingOption.NEWER.equals(loadingOption)) {
            paging.after = mEvents.getLast();
        } else {
            paging.before = mEvents.get(0);
        }

        final EventFetchResult result = Instance.Events.fetch(query, paging);
        if (result.totalCount == 0) {
            return;
        }

        // Pages go through the reversing helpers, as the first page goes through
        // reloadFromDescending, so each fetched page arrives in the opposite order to mEvents.
        if (LoadingOption.NEWER.equals(loadingOption)) {
            mEvents.appendReversed(result.events);
        } else {
            mEvents.prependReversed(result.events);
        }
    }

    /**
     * Refetches each changed id on its own: a hit is inserted or updated, a miss means the event
     * is gone or no longer matches and is removed, with mTotalCount kept in step.
     */
    private void updateModifiedEvents(ChangedEventsInfo info) {
        if (!isActive()) return;

        boolean atEnd = false;
        for (Long eventId : info.getChangedEventIds()) {
            Long[] eventIds = new Long[] { eventId };
            EventStream stream = Objects.requireNonNull(mEventStream);
            EventQuery query = getQuery(stream);
            query.eventIds = eventIds;
            EventFetchResult result = Instance.Events.fetch(query);
            if (result.events.length > 0) {
                for (Event event : result.events) {
                    // A return of 0 is counted as a new event, so the total grows; atEnd records
                    // whether that event is now the newest entry, and a later new event overwrites
                    // it.
                    if (mEvents.insertOrUpdate((MessageEvent) event) == 0) {
                        mTotalCount++;
                        atEnd = mEvents.getLast() == event;
                    }
                }
            } else {
                if (mEvents.removeEventWithId(eventId)) {
                    mTotalCount--;
                }
            }
        }

        // Sorting after all changes puts inserted or updated events back in time order before the
        // listener is told.
        mEvents.sortByTimeStamp();
        notifyEventsListChanged(atEnd);
    }


    /**
     * Recounts the stream, then replaces the window with its newest page; nothing is notified when
     * the stream was empty and still is.
     */
    public void reloadEvents() {
        if (!isActive()) {
            return;
        }

        EventStream stream = Objects.requireNonNull(mEventStream);
        boolean wasEmpty = mTotalCount == 0;
        EventQuery query = getQuery(stream);
        // This unpaged fetch is used only for its totalCount.
        mTotalCount = Instance.Events.fetch(query).totalCount;

        if (wasEmpty && mTotalCount == 0) {
            return;
        }

        if (mTotalCount == 0) {
            mEvents.clear();
        } else {
            final EventPaging paging = new EventPaging();
            paging.order = 1;
            paging.limit = PAGING_LIMIT;
            final EventFetchResult result = Instance.Events.fetch(query, paging);
            mEvents.reloadFromDescending(result.events);
        }

        // wasEmpty is passed as isNewItem, so a first load from empty is reported as new content.
        notifyEventsListChanged(wasEmpty);
    }


    private void notifyEventsListChanged(boolean isNewItem) {

        if (mListener != null) {
            mListener.notifyEventListChanged(isNewItem);
        }
    }

    @NonNull
    private EventQuery getQuery(EventStream stream) {
        // Matches only non-hidden MessageEvents of this stream; updateModifiedEvents narrows it
        // further by event ids.
        EventQuery query = new EventQuery();
        query.streamKey = stream.key;
        query.hidden = false;
        query.eventType = MessageEvent.class;
        return query;
    }

    /**
     * Index 0 is the oldest event in the stream and count-1 the newest; with 100 total and 25
     * loaded the offset is 75, so index 99 maps to mEvents.get(24), while index 60 pages older
     * once to 50 loaded and returns mEvents.get(10).
     */
    @Override
    public MessageEvent getItem(int index) {
        int count = mTotalCount;
        int paged = mEvents.size();

        while (index < count - paged) {
            loadOlderEvents();
            if (mEvents.size() == paged) {
                // No older events could be paged in, so the oldest loaded event stands in.
                return mEvents.get(0);
            }
            count = mTotalCount;
            paged = mEvents.size();
        }

        return mEvents.get(index - (count - paged));
    }

    @Nullable
    @Override
    public MessageEvent getLastOutgoingItem() {
        // Walks from the newest index downward, so reaching an older outgoing message may page
        // older events in through getItem; returns null when none is found.
        int count = mTotalCount;
        for (int i = count-1; i >= 0; --i) {
            final MessageEvent item = getItem(i);
            // 2 = outgoing direction
            if (item.getDirection() == 2) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public int getUnreadCount() {
        return mEventStream.getUnreadCount();
    }

    /**
     * Collects changed ids from notifications, keeping each id once in arrival order; a many
     * notification sets many, empties the set and makes later adds no-ops.
     */
    private static class ChangedEventsInfo {
        private final LinkedHashSet<Long> mChangedEvents = new LinkedHashSet<>();
        public boolean many;

        public void add(ChangedEvents changedEvents) {
            if (many) {
                return;
            }
            if (changedEvents.many) {
                many = true;
                mChangedEvents.clear();
            } else {
                //noinspection ForLoopReplaceableByForEach
                for (int i = 0; i < changedEvents.eventIds.length; ++i) {
                    mChangedEvents.add(changedEvents.eventIds[i]);
                }
            }
        }

        public void clear() {
            many = false;
            mChangedEvents.clear();
        }

        public boolean hasChanges() {
            return many || !mChangedEvents.isEmpty();
        }

        public Long[] getChangedEventIds() {
            return mChangedEvents.toArray(new Long[0]);
        }
    }
}
