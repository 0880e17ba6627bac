package cz.dorvezo.softphone.history.broadsoft.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.Timestamp;

/**
 * One entry of the server-side call log, created by native code.
 */
public class CallLogEntry {

    /**
     * The kind of call log; {@link #Any} asks for all kinds.
     */
    @JNI
    public enum Type {
        Any,
        Missed,
        Received,
        Placed,
    }

    @NonNull
    private final String mId;
    @NonNull
    private final Type mType;
    @NonNull
    private final String mName;
    @NonNull
    private final String mPhoneNumber;
    @NonNull
    private final Timestamp mTimestamp;

    @JNI
    public CallLogEntry(@NonNull String id, @NonNull Type type, @NonNull String name, @NonNull String phoneNumber,
            @NonNull Timestamp timestamp) {
        mId = id;
        mType = type;
        mName = name;
        mPhoneNumber = phoneNumber;
        mTimestamp = timestamp;
    }

    /**
     * The server's id of the entry, also the endpoint used to delete it.
     */
    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public Type getType() {
        return mType;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @NonNull
    public Timestamp getTimestamp() {
        return mTimestamp;
    }
}
