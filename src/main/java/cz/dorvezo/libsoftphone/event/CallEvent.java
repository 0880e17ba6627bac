/*
 * Holds one call's history record, whose fields the engine fills through JNI on top of the common
 * Event data. Getters only read those fields. The recording and its protection flag are changed
 * here and mirrored into the engine by private native calls. Transfer and forward state are
 * derived from a target party object together with the inherited result bits.
 */
package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.io.File;

/**
 * A call in the event history, also the handle of a live call in Instance.Calls.
 */
public class CallEvent extends Event {

    /**
     * Result codes of a call (bit values, so queries can mask them).
     */
    public static final class Result {
        private Result() {
        }

        public static final int None = 0;
        /**
         * Every code except None is a distinct power of two, so several outcomes can be tested
         * with one mask. For example, result & (Missed | Rejected) is nonzero for either outcome.
         */
        public static final int AnsweredElsewhere_Legacy = 1;
        public static final int Missed = 2;
        public static final int Rejected = 4;
        public static final int Busy = 8;
        public static final int Answered = 16;
        public static final int Failed = 32;
        public static final int Forwarded = 64;
        public static final int Transferred = 128;
        public static final int AnsweredElsewhere = 1024;

        /**
         * @return the engine's label of the result code.
         */
        @NonNull
        public static native String toString(int result);
    }

    @JNI
    private CallObjectId objectId;
    @JNI
    private GroupObjectId groupId;
    @JNI
    private Timestamp timeEstablished;
    @JNI
    private long duration;
    @JNI
    private boolean showAsConference;
    @JNI
    private File recording;
    @JNI
    private boolean recordingProtected;
    @JNI
    private StreamParty transferredToParty;
    @JNI
    private StreamParty forwardedToParty;

    @JNI
    public CallEvent() {
    }

    @Nullable
    public CallObjectId getObjectId() {
        return objectId;
    }

    @Nullable
    public GroupObjectId getGroupId() {
        return groupId;
    }

    @Nullable
    public Timestamp getTimeEstablished() {
        return timeEstablished;
    }

    /**
     * @return length of the established call in seconds.
     */
    public long getDuration() {
        return duration;
    }

    public boolean getShowAsConference() {
        return showAsConference;
    }

    public boolean hasRecording() {
        return recording != null;
    }

    @Nullable
    public File getRecording() {
        return recording;
    }

    /**
     * Deletes the recording file of the call from the engine's storage.
     */
    public void removeRecording() {
        // With no recording, the engine is never asked to delete anything.
        if (recording == null) return;
        removeRecordingNative();
        // The field is cleared only after the native delete has run, so hasRecording reports false
        // from then on.
        recording = null;
    }

    private native void removeRecordingNative();

    public boolean hasRecordingProtected() {
        return recordingProtected;
    }

    public void setRecordingProtected(boolean recordingProtected) {
        // The local flag is set before the engine is told, so hasRecordingProtected reflects the
        // new value at once.
        this.recordingProtected = recordingProtected;
        setRecordingProtectedNative(recordingProtected);
    }

    private native void setRecordingProtectedNative(boolean recordingProtected);

    public boolean wasTransferred() {
        // This is true when the engine gave a target party, or when only the Transferred bit (128)
        // is set. For example, result 144 = Answered 16 + Transferred 128 counts as transferred
        // even with no party.
        return transferredToParty != null || (result & Result.Transferred) != 0;
    }

    @Nullable
    public StreamParty getTransferredToParty() {
        return transferredToParty;
    }

    public boolean wasForwarded() {
        // Works like wasTransferred, but with the Forwarded bit (64) and forwardedToParty.
        return forwardedToParty != null || (result & Result.Forwarded) != 0;
    }

    @Nullable
    public StreamParty getForwardedToParty() {
        return forwardedToParty;
    }
}
