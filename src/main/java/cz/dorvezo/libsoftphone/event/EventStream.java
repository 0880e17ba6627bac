package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation (or the call history) kept by the engine: its key, its parties and its read state.
 */
public class EventStream {

    @JNI
    @NonNull
    public final String key;

    @JNI
    private final List<StreamParty> streamParties = new ArrayList<>();
    @JNI
    private final Map<String, String> attributes = new HashMap<>();
    @JNI
    private String avatarPath;
    @JNI
    private int unreadCount;
    @JNI
    private boolean groupStream;
    @JNI
    private Timestamp lastEventTimestamp;
    @JNI
    private Timestamp lastSeenTimestamp;

    @JNI
    public EventStream(@NonNull String key) {
        this.key = key;
    }

    /**
     * @return the stream with the given key, or null when the engine knows none.
     */
    @Nullable
    public static native EventStream load(@NonNull String streamKey);

    /**
     * @return the one-to-one stream with the party, created by the engine when missing and
     * {@code create} is true.
     */
    @Nullable
    public static native EventStream getSingle(@NonNull StreamParty party, boolean create);

    /**
     * Stores the read state and attributes of this stream in the engine.
     */
    public native void save();

    /**
     * Replaces the stream's party equal to the given one (same address) with it, e.g. with a newer
     * display name or contact match, here and in the engine. A party the stream lacks is ignored.
     */
    public void updateStreamParty(@NonNull StreamParty party) {
        final int index = streamParties.indexOf(party);
        if (index < 0) return;
        streamParties.set(index, party);
        updateStreamPartyNative(party);
    }

    private native void updateStreamPartyNative(@NonNull StreamParty party);

    public int getStreamPartyCount() {
        return streamParties.size();
    }

    @NonNull
    public StreamParty getStreamParty(int index) {
        return streamParties.get(index);
    }

    @NonNull
    public List<StreamParty> getStreamParties() {
        return Collections.unmodifiableList(streamParties);
    }

    @Nullable
    public String getAttribute(@NonNull String name) {
        return attributes.get(name);
    }

    @Nullable
    public String getAvatarPath() {
        return avatarPath;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isGroupStream() {
        return groupStream;
    }

    @Nullable
    public Timestamp getLastEventTimestamp() {
        return lastEventTimestamp;
    }

    @Nullable
    public Timestamp getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    /**
     * Marks the stream as seen up to the given time; {@link #save()} stores it.
     */
    public void setLastSeenTimestamp(@NonNull Timestamp timestamp) {
        lastSeenTimestamp = timestamp;
        if (lastEventTimestamp == null || timestamp.compareTo(lastEventTimestamp) >= 0) {
            unreadCount = 0;
        }
    }

    public void setLastSeenNow() {
        setLastSeenTimestamp(Timestamp.now());
    }

    @NonNull
    @Override
    public String toString() {
        return "EventStream{" + key + "}";
    }
}
