package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of the engine's event history (a call or a message). Loaded events are filled by the
 * engine; new ones are built here and handed over by Instance.Events.post.
 * <p>
 * Directions: 1 incoming, 2 outgoing.
 */
public abstract class Event {

    @JNI
    protected long eventId;
    @JNI
    protected String streamKey;
    @JNI
    protected EventStream stream;
    @JNI
    protected String accountId;
    @JNI
    protected Timestamp timestamp = Timestamp.now();
    @JNI
    protected int direction;
    @JNI
    protected int result;
    @JNI
    protected final List<RemoteUser> remoteUsers = new ArrayList<>();
    @JNI
    protected final Map<String, String> attributes = new HashMap<>();

    /**
     * Values kept with the event only while it lives in memory (not stored in the history).
     */
    @JNI
    @NonNull
    public final Json.Dict transients = new Json.Dict();

    protected Event() {
    }

    public long getEventId() {
        return eventId;
    }

    @Nullable
    public String getStreamKey() {
        return stream != null ? stream.key : streamKey;
    }

    @Nullable
    public EventStream getStream() {
        return stream;
    }

    public void setStream(@Nullable EventStream stream) {
        this.stream = stream;
        this.streamKey = stream != null ? stream.key : null;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    public void setAccount(@Nullable String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return the title of the event's account as shown to the user.
     */
    @Nullable
    public native String getAccountName();

    /**
     * @return a short hint naming the account when more accounts are in use, else empty.
     */
    @NonNull
    public native String getAccountHint();

    @NonNull
    public Timestamp getTimestamp() {
        return timestamp;
    }

    @NonNull
    public Date getDate() {
        return timestamp.toDate();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRemoteUserCount() {
        return remoteUsers.size();
    }

    @NonNull
    public RemoteUser getRemoteUser(int index) {
        return remoteUsers.get(index);
    }

    /**
     * @return the first remote user, or null when there is none.
     */
    @Nullable
    public RemoteUser getRemoteUser() {
        return remoteUsers.isEmpty() ? null : remoteUsers.get(0);
    }

    public void addRemoteUser(@NonNull RemoteUser user) {
        remoteUsers.add(user);
    }

    public void clearRemoteUsers() {
        remoteUsers.clear();
    }

    @Nullable
    public String getAttribute(@NonNull String name) {
        return attributes.get(name);
    }

    public boolean hasAttribute(@NonNull String name) {
        return attributes.containsKey(name);
    }

    public void setAttribute(@NonNull String name, @Nullable String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /**
     * @return true when both objects stand for the same stored event.
     */
    public boolean isSameAs(@Nullable Event other) {
        if (other == null) return false;
        if (other == this) return true;
        return eventId != 0 && eventId == other.eventId && getClass() == other.getClass();
    }
}
