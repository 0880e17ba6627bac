package cz.dorvezo.softphone.message.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Loading state of message content per event id. An event is tracked from the first transfer
 * until its final state has been published and cleared; state 0 means content is still loading.
 */
public class ContentLoadingInfo {

    private final Map<Long, Integer> mLoadingMap = new HashMap<>();

    /**
     * Records the latest state of the event, creating its entry if needed.
     */
    void update(long eventId, int state) {
        mLoadingMap.put(eventId, state);
    }

    void clear(long eventId) {
        mLoadingMap.remove(eventId);
    }

    /**
     * True while the event is tracked, whatever its state.
     */
    public boolean hasInfo(long eventId) {
        return mLoadingMap.containsKey(eventId);
    }
}
