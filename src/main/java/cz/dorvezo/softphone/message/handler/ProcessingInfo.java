/*
 * Holds, per stream key, the list of message events still being processed, newest first;
 * MessageSender keeps one instance for sends and one for drafts inside LiveData and changes them
 * only through these package-private methods. A key is removed as soon as its list empties, so
 * hasEvents means at least one event is pending.
 */
package cz.dorvezo.softphone.message.handler;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingInfo{
    public Map<String, List<MessageEvent>> mProcessingMap = new HashMap<>();

    void addEvent(MessageEvent event) {
        // Inserting at 0 puts the newest event first; adding the same event twice stores it twice.
        mProcessingMap.computeIfAbsent(event.getStreamKey(), key -> new ArrayList<>()).add(0, event);
    }

    void addEvents(Collection<MessageEvent> events) {
        events.stream().forEach(this::addEvent);
    }

    void removeEvent(MessageEvent event) {
        removeEvent(event.getStreamKey(), event);
    }

    void removeEvents(Collection<MessageEvent> events) {
        events.stream().forEach(this::removeEvent);
    }

    void removeEvent(String streamKey, MessageEvent event) {
        List<MessageEvent> processingList = mProcessingMap.get(streamKey);
        if (processingList != null) {
            // List.remove drops only the first entry equal to the event.
            processingList.remove(event);
            if (processingList.isEmpty()) {
                removeEvents(streamKey);
            }
        }
    }

    public @Nullable List<MessageEvent> getEvents(String streamKey) {
        if (hasEvents(streamKey)) {
            // The view is read-only but reflects later changes to the stored list.
            return Collections.unmodifiableList(mProcessingMap.get(streamKey));
        } else {
            return null;
        }
    }

    public boolean hasEvents(String streamKey) {
        // The null check covers a key mapped to null, which the public map field allows.
        return mProcessingMap.containsKey(streamKey) && mProcessingMap.get(streamKey) != null;
    }

    void removeEvents(String streamKey) {
        mProcessingMap.remove(streamKey);
    }

    void clear() {
        mProcessingMap.clear();
    }
}
